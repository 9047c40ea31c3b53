package com.chyrta.onboarder;

/**
 * Stand-in for the onboarding library's page, which no registry serves: a title, a description and
 * an image, with colour resources for the texts and the background.
 */
public class OnboarderPage {
    final String title;
    final String description;
    final int imageResId;
    int titleColor = android.R.color.white;
    int descriptionColor = android.R.color.white;
    int backgroundColor = android.R.color.black;

    public OnboarderPage(String title, String description, int imageResId) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
