#!/bin/sh
# Build step run by Maven in generate-sources: aapt makes R and the resource table that
# Robolectric reads, and the monitor AAR's classes are taken out for the test class path.
set -e
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bravilia.silenttext
END
cd target/monitor && jar xf monitor-1.8.0.aar classes.jar
