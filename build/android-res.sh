#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#
# Input : the AARs that maven-dependency-plugin copied to $TARGET/aar/main (compile+runtime scope)
#         and $TARGET/aar/test (test scope only), the app's src/main/{AndroidManifest.xml,res,assets}.
# Output: - every AAR exploded under $TARGET/aar-exploded/<artifact>-<version>/
#         - each AAR's classes.jar (and libs/*.jar) extracted into $TARGET/classes (main AARs)
#           or $TARGET/test-classes (test-only AARs), so javac and surefire see them
#         - R.java for the app package and every library package in $TARGET/generated-sources/r
#         - $TARGET/resources.ap_ (binary resources + manifest) for Robolectric
#         - $TARGET/test-classes/com/android/tools/test_config.properties for Robolectric
#
# Environment (set by the pom): BASEDIR TARGET AAPT FRAMEWORK_RES APP_PACKAGE JAR
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${APP_PACKAGE:?}" "${JAR:=jar}"

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
EXPLODED="$TARGET/aar-exploded"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

extract() { # $1 archive, $2 destination directory; unzip is faster, the JDK's jar is always there
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}

res_args=()
packages=()
for scope in main test; do
  [ -d "$TARGET/aar/$scope" ] || continue
  if [ "$scope" = main ]; then classes="$TARGET/classes"; else classes="$TARGET/test-classes"; fi
  for aar in "$TARGET/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$EXPLODED/$name"
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      packages+=("$pkg")
    fi
  done
done

# Make the AARs' resources (written for aapt2) acceptable to aapt 1:
#  1. <id name="x"/>                       -> <item type="id" name="x"/>       (lifecycle, savedstate, ...)
#  2. <attr format="f" name="android:x"/>  -> <attr name="android:x"/>        (constraintlayout: "already defined")
#  3. "@id/x" in layouts etc.              -> "@+id/x"                         (forward references, material)
if [ ${#res_args[@]} -gt 0 ]; then
  find "$EXPLODED"/*/res -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g'
  find "$EXPLODED"/*/res -path '*/res/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
fi

extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$APP_PACKAGE\$" | sort -u | paste -sd: -)
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

# app res first: with several -S the first match wins, later ones are overlays
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST"
     -I "$FRAMEWORK_RES"
     -S "$BASEDIR/src/main/res" "${res_args[@]}" "${assets[@]}"
     --extra-packages "$extra"
     -J "$GEN"
     -F "$APK")
printf '%q ' "${cmd[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"${cmd[@]}"

# Robolectric (binary resources) reads this from the test class path; 4.18.1's DefaultManifestFactory
# reads only these three keys (android_merged_resources/assets are no longer read)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: ${#packages[@]} library res dirs, R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | wc -l) packages, $APK"
