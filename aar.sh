#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path, makes R and the resource package with aapt, and tells
# Robolectric where the resource package and the manifest are.
set -e
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes test-classes/com/android/tools generated-sources/r
res=""; packages=""
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar); dir=aar-x/$name
  unzip -qo "$aar" -d "$dir"
  case $name in androidx.test.*) into=test-classes ;; *) into=classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$into"; fi
  done
  if [ "$into" = classes ]; then
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "${packages#:}" -F mydailyroutine.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/mydailyroutine.ap_" \
  "$(cd .. && pwd)/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
