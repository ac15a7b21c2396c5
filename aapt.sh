#!/usr/bin/env bash
# Unpacks the AARs, makes R with Debian's aapt from the app's and the libraries' res, and hands
# the resources to Robolectric. Run by the pom in generate-sources: bash aapt.sh <app package> <extra packages>
set -euo pipefail
pkg=$1; extra=$2
top=$(pwd); t=$top/target
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/res-ids/values" "$t/test-classes/com/android/tools"
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aars/$name
  [ -f "$dir/.stamp" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  # Android 10's aapt: <id name> is an <item type="id">, android: attrs in a styleable carry no format.
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    tmp=$(mktemp -d); unzip -qo "$jar" -d "$tmp"
    if [ -d "$tmp/META-INF/services" ]; then
      mkdir -p "$t/classes/META-INF/services"
      for s in "$tmp"/META-INF/services/*; do cat "$s" >> "$t/classes/META-INF/services/$(basename "$s")"; done
      rm -rf "$tmp/META-INF/services"
    fi
    cp -r "$tmp"/. "$t/classes/"; rm -rf "$tmp"
  done
  touch "$dir/.stamp"
done
res=(); assets=(); pkgs=$extra
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
for dir in $(ls -d "$t"/aars/*/ | sort -r); do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${p//.//}/R\\$")" -gt 0 ]; then
    pkgs=$pkgs:$p
  fi
done
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$top/src/main/res" "$t"/aars/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$t/res-ids/values/ids.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res[@]}" -S "$t/res-ids" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "${pkgs#:}" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
