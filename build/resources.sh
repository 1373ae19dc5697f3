#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aars, puts their classes on the class path
# (<build>/classes, or <build>/aar-test-classes for test-only ones) and makes R with Debian's aapt
# for the app (both parts' res/ and the manifest) and for every library that has resources.
set -euo pipefail
T=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S "$root/001_com/src/main/res" -S "$root/002_account/src/main/res")
packages=(com.sina.weibochaohua.account com.sina.weibochaohua.cardlist com.sina.weibochaohua.composer
  com.sina.weibochaohua.contact com.sina.weibochaohua.feed com.sina.weibochaohua.foundation
  com.sina.weibochaohua.gallery com.sina.weibochaohua.message com.sina.weibochaohua.video
  com.sina.weibo.wcff com.sina.weibo.widget)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    case "$name" in androidx.*) dest="$T/aar-test-classes" ;; *) dest="$T/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d "$root/001_com/src/main/assets" ] && assets=(-A "$root/001_com/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/001_com/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$root/001_com/src/main/AndroidManifest.xml
android_custom_package=com.sina.weibochaohua
PROPS
