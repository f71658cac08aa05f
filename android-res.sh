#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after maven-dependency-plugin copied
# the AARs into target/aar (main) and target/aar-test (test only).
# 1. puts each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
# 2. links app + library res with aapt (v1) against Debian's API 29 framework-res.apk:
#    target/generated-sources/aapt/**/R.java and target/resources.apk
# 3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
fi
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

# unzip each target/<dir>/NAME.aar into target/<dir>/NAME/, then its jars into $2
unpack_aars() { # $1 = dir of .aar files (from maven-dependency-plugin copy-dependencies), $2 = classes dir
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  done
  # aapt2-isms that aapt v1 rejects: <id name="x"/>; a format on an android: attr;
  # @id/x used in a layout before the @+id/x that defines it
  sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
         -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$1"/*/res/values*/*.xml 2>/dev/null || true
  sed -i 's|"@id/|"@+id/|g' "$1"/*/res/layout*/*.xml 2>/dev/null || true
  return 0
}
unpack_aars "$T/aar" "$T/classes"
unpack_aars "$T/aar-test" "$T/test-classes"

RES=(-S src/main/res)
# the code imports R from these own packages too: the same ids are generated in each
PKGS=(com.peltenor com.peltenor.permissions com.peltenor.shared)
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" -F "$T/resources.apk" \
  ${EXTRA:+--extra-packages "$EXTRA"}

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.apk
EOF
