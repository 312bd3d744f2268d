#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt), puts their classes into target/classes,
# and compiles their res/ with the app's own res/ with Debian's aapt into R.java and the resource
# package that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$T/generated-sources/r
mkdir -p $T/aars $T/classes $OUT
args=()
packages=()
IFS=: read -ra aars < $T/aars.txt || true
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (v1) reads none of these newer spellings.
      find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/\(<attr [^>]*name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/\(<attr \)format="[^"]*" \(name="android:[^"]*"\)/\1\2/g' {} +
      find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $OUT -F $T/resources.ap_
R=$OUT/com/altefen/R.java
sed -i 's/public static final class/public static class/' $R
inner=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' $R)
for p in "${packages[@]}"; do
  if [ -z "$p" ] || [ "$p" = com.altefen ]; then continue; fi
  d=$OUT/${p//.//}
  mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "  public static class $c extends com.altefen.R.$c {}"; done
    echo "}"; } > "$d/R.java"
done
