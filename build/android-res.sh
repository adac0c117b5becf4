#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar, puts their classes into <target>/classes,
# and compiles the app's manifest and resources with theirs through Debian's aapt: R.java goes to
# <target>/generated-sources/r, the resource apk that Robolectric loads to <target>/resources.ap_.
# The apk's assets hold the OCR language data that Debian's tesseract-ocr-eng installs, as
# tessdata/eng.traineddata; CaptureActivity installs it from there.
set -euo pipefail
target=$1 framework=$2
cd "$target/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/assets/tessdata"
cp "$(dpkg -L tesseract-ocr-eng | grep '/eng\.traineddata$' | head -n 1)" "$target/assets/tessdata/"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$target/assets" -I "$framework" -F "$target/resources.ap_"
