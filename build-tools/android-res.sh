#!/usr/bin/env bash
# Android library (AAR) + resource step for a plain-Maven Android build.
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin
# copied the AARs to target/aar/main (compile+runtime scope) and target/aar/all (all scopes).
#  1. unzips every AAR, puts its classes.jar (and libs/*.jar) into target/classes
#     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes);
#  2. rewrites AGP-written res XML that aapt 1 rejects (aapt1-compat.pl);
#  3. runs aapt once over app res + every AAR res (--auto-add-overlay) and generates
#     R.java for the app and for each library package (--extra-packages) with one id space,
#     plus the binary resource APK target/app-resources.ap_;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PKG=$3
# more packages whose R the code imports (colon-separated): same ids as the app's
APP_EXTRA_PKGS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# Debian's aapt (v10) + API-29 framework-res.apk; installed here when missing and we are root
if ! command -v "$AAPT" >/dev/null 2>&1 || { [ ! -e "$FRAMEWORK_RES" ] && [ "$FRAMEWORK_RES" = /usr/share/android-framework-res/framework-res.apk ]; }; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1 && [ -z "${ANDROID_RES_NO_APT:-}" ]; then
    echo "android-res.sh: installing aapt android-framework-res with apt-get"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  fi
fi
command -v "$AAPT" >/dev/null 2>&1 || { echo "android-res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
if [ -d "$FRAMEWORK_RES" ]; then
  # a folder holding AndroidManifest.xml + resources.arsc + res/ (unpacked from an android-all jar): zip it once
  apk=$TARGET/framework-res.apk
  if [ ! -f "$apk" ] || [ "$FRAMEWORK_RES/resources.arsc" -nt "$apk" ]; then
    rm -f "$apk"; (cd "$FRAMEWORK_RES" && zip -qr0 "$apk" AndroidManifest.xml resources.arsc res)
  fi
  FRAMEWORK_RES=$apk
fi
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED=$TARGET/aar/exploded
GEN=$TARGET/generated-sources/aapt
TEST_RES=$TARGET/generated-test-resources/aapt
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
RES_APK=$TARGET/app-resources.ap_
rm -rf "$EXPLODED" "$GEN" "$TEST_RES"
mkdir -p "$EXPLODED" "$GEN" "$TEST_RES/com/android/tools" "$CLASSES" "$TEST_CLASSES"

# public attrs of the framework aapt links against: aapt1-compat.pl drops or renames android:X that it lacks
FRAMEWORK_ATTRS=$TARGET/aar/framework-attrs.txt
"$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -n 's/^ *spec resource 0x01010[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x40000000.*/\1/p' > "$FRAMEWORK_ATTRS"
[ -s "$FRAMEWORK_ATTRS" ] || { echo "android-res.sh: no attrs read from $FRAMEWORK_RES" >&2; exit 1; }
export FRAMEWORK_ATTRS

res_args=()
pkgs=()
[ -n "$APP_EXTRA_PKGS" ] && IFS=: read -ra pkgs <<< "$APP_EXTRA_PKGS"
shopt -s nullglob
for aar in "$TARGET"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  unzip -qo "$aar" -d "$dir"
  if [ -e "$TARGET/aar/main/$name.aar" ]; then dest=$CLASSES; main=1; else dest=$TEST_CLASSES; main=0; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  [ $main = 1 ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    perl "$(dirname "$0")/aapt1-compat.pl" "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  # a library whose R.txt is empty uses no resources: no R class needed
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done

assets=$BASEDIR/src/main/assets
asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); else assets=$TARGET/aar/no-assets; mkdir -p "$assets"; fi

extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -F "$RES_APK"

cat > "$TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$RES_APK
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: $(( ${#res_args[@]} / 2 )) library res dirs, R for $APP_PKG + ${#pkgs[@]} library packages"
