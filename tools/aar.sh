#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class paths)
# and runs Debian's aapt over the app's and the libraries' res: R.java and the resource apk.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/r $T/aar-x
RES=() PKGS=()
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  x=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$x"; unzip -q -o "$aar" -d "$x"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $out 
  [ "$scope" = test ] && continue
  if [ -d "$x/res" ]; then
    # Debian's aapt is v1: it knows no <id name=..> tags
    find "$x/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' {} +
    RES+=(-S "$x/res")
  fi
  if [ -f "$x/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  ${EXTRA:+--extra-packages $EXTRA} -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/r -F $T/resources.ap_
