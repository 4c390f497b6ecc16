#!/usr/bin/env bash
# Unpacks each aar that Maven copied into target/aar: its classes.jar goes into target/classes
# (javac and surefire read that folder), its res/ becomes an aapt -S, its manifest package an
# --extra-packages entry. Then aapt generates R for the app and every aar, and the resource
# table target/resources.ap_ that Robolectric loads.
set -euo pipefail
app_package="$1"
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/no-sources" "$target/aar-unpacked"
res_args=(-S src/main/res)
packages="com.quaralia.ui:com.quaralia.ejs:com.quaralia.speech:com.quaralia.sso:com.quaralia.testtool:com.quaralia.epointpush"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "../aar-unpacked/$name/classes.jar")
    rm -rf "$target/classes/META-INF"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
