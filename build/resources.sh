#!/usr/bin/env bash
# Builds the Android resources: puts every unpacked AAR's classes.jar on the class path (target/classes),
# runs Debian's aapt over the app's and the AARs' res/ to make R.java and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aapt-gen $T/generated-sources/r
res_args=()
packages=()
for file in $T/aar-files/*.aar; do
  aar=$T/aars/$(basename "$file" .aar)
  [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; }
  if [ -f "$aar/classes.jar" ]; then
    unzip -qn "$aar/classes.jar" -d $T/classes
    # the replacement PtrClassicFrameLayout in stubs/ takes the served one's place
    case "$aar" in *ultra-ptr*) unzip -qo "$aar/classes.jar" -d $T/served-ptr 'in/srain/cube/views/ptr/PtrClassicFrameLayout*'
      (cd $T/served-ptr && find . -name '*.class' -exec rm -f ../classes/{} \;) ;; esac
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/aapt-gen -F $T/resources.ap_
# only the R classes: the tree holds its own Manifest.java
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
(cd $T/aapt-gen && find . -name R.java -exec cp --parents {} ../generated-sources/r/ \;)
