#!/usr/bin/env bash
# Android resource step for the plain-Maven build (run by exec-maven-plugin in generate-sources,
# right after dependency:list has written target/aars.txt). Working directory: ${project.basedir}.
#  1. unpacks every AAR listed in target/aars.txt into target/aar/<groupId>.<artifactId>/
#  2. extracts its classes.jar (+ libs/*.jar) into target/classes (compile/runtime scope)
#     or target/test-classes (test scope), so javac and surefire see them
#  3. runs aapt (v1) once over the app's res/ + every AAR's res/: R.java for the app package and
#     for every AAR package with resources, plus target/resources.ap_ (resources.arsc, compiled
#     XML, manifest, assets) for Robolectric's binary resource mode
#  4. writes target/test-classes/com/android/tools/test_config.properties pointing Robolectric at it
set -euo pipefail
T=${1:-target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$T/aar" "$T/res" "$T/aapt-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# aapt v1 knows no "navigation" resource type: stage res/ with navigation/*.xml moved to xml/
# (@navigation/x references become @xml/x; code must say R.xml.x)
cp -r src/main/res "$T/res"
if [ -d "$T/res/navigation" ]; then
  mkdir -p "$T/res/xml" && mv "$T/res/navigation"/* "$T/res/xml/" && rmdir "$T/res/navigation"
  { grep -rl --include='*.xml' '@navigation/' "$T/res" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
res=(-S "$T/res")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=()
# lines look like "   androidx.core:core:aar:1.5.0:compile:<local repository>/.../core-1.5.0.aar"
while IFS=: read -r g a type v scope path; do
  path=${path%% -- *}
  d=$T/aar/$g.$a
  mkdir -p "$d"
  unzip -qq -o "$path" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(manifest_pkg "$d/AndroidManifest.xml")")
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
done < <(sed -n 's/^ *\([^ ]*:aar:.*\)$/\1/p' "$T/aars.txt")

# AAPT2-only syntax that aapt v1 rejects: <id name="x"/> (lifecycle 2.3, savedstate 1.1) and
# format= on android: attrs inside declare-styleable (constraintlayout 2.x). Rewrite both.
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'

# aapt v1 cannot resolve forward references (@id/x used before the @+id/x that creates it, e.g.
# app:startDestination in a nav graph, material 1.4 time picker layouts): pre-declare every
# @+id/ found in any res dir, in a lowest-priority (last) resource dir.
mkdir -p "$T/aapt-ids/values"
{ echo '<resources>'
  { grep -rhoE --include='*.xml' '@\+id/[A-Za-z0-9_]+' $(printf '%s\n' "${res[@]}" | grep -v '^-S$') || true; } \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aapt-ids/values/ids.xml"
res+=(-S "$T/aapt-ids")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_" 2> >(grep -v 'libpng warning: iCCP' >&2)

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/$MANIFEST
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$(manifest_pkg "$MANIFEST")
EOF
