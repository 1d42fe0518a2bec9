#!/bin/bash
# Runs in generate-sources: unpacks the AARs that maven-dependency-plugin copied (classes into
# target/classes, test-scope ones into target/test-classes), merges their res with the app's through
# aapt, compiles the R classes and writes Robolectric's test_config.properties.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/dependency/*/*.aar; do
  d=$t/aar/$(basename "$a" .aar) out=$t/classes
  [[ $a == */test/* ]] && out=$t/test-classes
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [[ $a == */test/* || ! -d $d/res ]] && continue
  # aapt1 does not read these aapt2 forms
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's|"@id/|"@+id/|g' {} +
  res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_" -J "$t/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac --release 17 -nowarn -d "$t/classes" $(find "$t/r" -name '*.java')
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$t/app.ap_" \
  android_custom_package=com.ralvinia.recorder > "$t/test-classes/com/android/tools/test_config.properties"
