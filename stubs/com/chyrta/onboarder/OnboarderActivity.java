/*
 * Pages change only through the Skip and Next buttons, with no swiping, unlike the library's
 * pager; setOnboardPagesReady must follow onCreate, because showPage writes to the views built
 * there, and an empty list throws at pages.get(0).
 */
package com.chyrta.onboarder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the onboarding library's activity, which no registry serves. It shows the pages one
 * at a time: Skip goes to the last page, Next goes on and reads Finish on the last page.
 */
public abstract class OnboarderActivity extends Activity implements View.OnClickListener {
    private List<OnboarderPage> pages;
    private int current;
    private LinearLayout layout;
    private ImageView image;
    private TextView title, description;
    private Button skip, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        title = new TextView(this);
        description = new TextView(this);
        skip = new Button(this);
        skip.setText("Skip");
        next = new Button(this);
        skip.setOnClickListener(this);
        next.setOnClickListener(this);
        layout.addView(image);
        layout.addView(title);
        layout.addView(description);
        layout.addView(skip);
        layout.addView(next);
        setContentView(layout);
    }

    public void setOnboardPagesReady(List<OnboarderPage> pages) {
        this.pages = pages;
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        OnboarderPage page = pages.get(index);
        layout.setBackgroundColor(getResources().getColor(page.backgroundColor));
        image.setImageResource(page.imageResId);
        title.setText(page.title);
        title.setTextColor(getResources().getColor(page.titleColor));
        description.setText(page.description);
        description.setTextColor(getResources().getColor(page.descriptionColor));
        next.setText(index == pages.size() - 1 ? "Finish" : "Next");
    }

    @Override
    public void onClick(View v) {
        if (v == skip) {
            onSkipButtonPressed();
        } else if (current < pages.size() - 1) {
            showPage(current + 1);
        } else {
            onFinishButtonPressed();
        }
    }

    public void onSkipButtonPressed() {
        showPage(pages.size() - 1);
    }

    public abstract void onFinishButtonPressed();
}
