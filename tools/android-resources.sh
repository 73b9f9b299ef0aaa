#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class paths, makes R for the app and every library with
# Debian's aapt and writes the resource apk and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar file, class output folder
  local dir="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
  return 0
}

for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

# Libraries in the order pom.xml lists them: dependents first, so their resources win.
res_args=(-S src/main/res)
packages=()
while read -r artifact version; do
  aar="$T/aars/$artifact-$version.aar"
  unpack "$aar" "$T/classes"
  dir="$T/aar/$artifact-$version"
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  packages+=("$package")
  # The old support libraries clash with AndroidX in aapt; their R still comes from the rest.
  case "$package" in android.support.*|android.arch.*) continue ;; esac
  res_args+=(-S "$dir/res")
done < <(tr -d ' \n' < pom.xml | grep -o '<artifactId>[^<]*</artifactId><version>[^<]*</version><type>aar</type>' \
         | sed 's|<artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version>.*|\1 \2|')

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" -A "$T/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=it.zaldetro.disturbidellapersonalita
PROPS
