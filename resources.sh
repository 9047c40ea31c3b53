#!/usr/bin/env bash
# Run by Maven before compiling: unzips each AAR that target/aar holds, puts its classes into
# target/classes, and makes R and the resource APK that Robolectric reads with Debian's aapt.
set -e
cd "$(dirname "$0")/target/aar"
res=
for a in *.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d ../classes
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
done
mkdir -p ../generated-sources/r ../test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $res \
    -A ../../stubs/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J ../generated-sources/r -F ../resources.ap_ --extra-packages \
    android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.cocosw.bottomsheet:com.github.hiteshsondhi88.libffmpeg
echo "android_resource_apk=$(cd .. && pwd)/resources.ap_" > ../test-classes/com/android/tools/test_config.properties
