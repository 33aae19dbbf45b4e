#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, compiles the app's and every unpacked AAR's res with Debian's aapt2, links them into the resource APK
# that Robolectric reads, writes R.java for the app and each library package, and the Robolectric config.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/res-compiled
gen=$target/generated-sources/r
mkdir -p "$out" "$gen"
# unpack each AAR once; its classes.jar goes into the main (or test) class output
for kind in main test; do
  for aar in $(find "$target/aar/$kind" -name '*.aar' | sort); do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    classes=$target/classes; [ "$kind" = test ] && classes=$target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  done
done
packages=()
overlays=()
for manifest in $(find "$target/aar/main" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
  # the old support libraries' resources clash with AndroidX's: their R classes come from the shared table
  case "$dir" in */com/android/support/*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  zip=$out/$(echo "${dir#$target/aar/main/}" | tr / _).zip
  if [ ! -f "$zip" ]; then
    res=$dir/res
    # android:lStar (API 31) is unknown to Debian's framework-res (API 29): compile core without it
    if grep -rqs 'name="android:lStar"' "$res/values"; then
      cp -r "$res" "$dir/res-api29"; res=$dir/res-api29
      sed -i '/<attr name="android:lStar"\/>/d' "$res"/values/values.xml
    fi
    aapt2 compile --dir "$res" -o "$zip"
  fi
  overlays+=(-R "$zip")
done
rm -f "$out/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$out/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$gen" --auto-add-overlay --extra-packages "$extra" "${overlays[@]}" "$out/app.zip"
# ... and its styleable index falls back to the app attribute lStar of the same meaning
grep -rl 'ColorStateListItem_lStar=' "$gen" | xargs -r sed -i -E \
  's/( *public static (final )?int ColorStateListItem_lStar=([0-9]+);)/\1\n    public static \2int ColorStateListItem_android_lStar=\3;/'
pkg=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
mkdir -p "$base/src/main/assets" "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
