#!/usr/bin/env bash
# Puts the classes of the AARs in target/aar on the class path; aapt makes R and the resource apk.
set -e
cd target
res=() packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
mkdir -p gen
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "${packages#:}"
