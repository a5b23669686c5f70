#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, makes every R class and the resource APK with
# Debian's aapt (v1), and tells Robolectric where they are. Maven runs it at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/aar-classes $t/generated-sources/r
mkdir -p $t/aar $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(); packages=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $t/aar-classes; done
  packages+=("$(sed -n 's/.* package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt v1 takes aapt2's <id name=…/> only as <item type="id" …/>
    [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
printf '%s\n' "android_resource_apk=$PWD/$t/resources.ap_" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_custom_package=com.fensaria.erkemember" > $t/test-classes/com/android/tools/test_config.properties
