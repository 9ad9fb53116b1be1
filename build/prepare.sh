#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): gathers the sources that the build compiles
# (src/main/java less build/leave-out.txt), puts the AARs' classes on the class path, and makes R
# and the resource package with Debian's aapt. Argument: the package of R.
set -euo pipefail
rpkg="$1"
t=target
mkdir -p "$t/classes" "$t/aar-classes" "$t/aar-test-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

# 1. sources: everything under src/main/java except the leave-out list
rm -rf "$t/java-src"
cp -a src/main/java "$t/java-src"
{ grep -v -e '^#' -e '^[[:space:]]*$' build/leave-out.txt || true; } | sed "s#^#$t/java-src/#" | xargs -r rm -f

# 2. AARs: classes into the class path, res (fixed for aapt) beside them
extra=()
resdirs=()
unpack() { # aar, classes dir
  local aar="$1" out="$2" name dir
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r perl -0pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g'
    fi
    touch "$dir/.done"
  fi
}
for aar in "$t"/aars/main/*.aar; do
  unpack "$aar" "$t/aar-classes"
  name=$(basename "$aar" .aar); dir="$t/aar/$name"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/aar-test-classes"; done
cp -r "$t/aar-classes/." "$t/classes/"
cp -r "$t/aar-test-classes/." "$t/test-classes/"

# 3. R and the resource package
pkgs=$(IFS=:; echo "${extra[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$t/link/android-link.jar" \
  -S src/main/res "${resdirs[@]}" -A src/main/assets \
  --custom-package "$rpkg" --extra-packages "$pkgs" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

# 4. Robolectric's view of the app
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=$rpkg
EOT
