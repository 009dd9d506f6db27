#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies
# left in target/aar, puts their classes on the class path, links the app's and the libraries'
# resources with Debian's aapt into R.java and a resources apk, writes each library's R class from
# the linked ids, and tells Robolectric where the manifest and the apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/r-txt" "$T/test-libs"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/r-txt" "$T/classes" "$T/test-libs" \
         "$T/generated-test-resources/com/android/tools"

res_args=()
libs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    monitor-*|espresso-*)            # test-scope AARs: their classes go on the test class path
      cp "$dir/classes.jar" "$T/test-libs/$name.jar"; continue ;;
  esac
  unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ]; then
    # Rewrite what aapt 1 rejects but aapt2 accepts.
    find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g'
    find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    res_args+=(-S "$dir/res")
  fi
  [ -s "$dir/R.txt" ] && libs+=("$dir")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --max-res-version 29 -J "$T/generated-sources/r" \
  --output-text-symbols "$T/r-txt" -F "$T/resources.apk"

# A library's R class: the names of its own R.txt, with the ids that the app's link gave them.
for dir in "${libs[@]}"; do
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
  out="$T/generated-sources/r/${pkg//.//}"
  [ -f "$out/R.java" ] && continue
  mkdir -p "$out"
  awk -v pkg="$pkg" '
    NR == FNR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[$2 " " $3] = v; kind[$2 " " $3] = $1; next }
    ($2 " " $3) in val { k = $2 " " $3; n[$2]++; line[$2, n[$2]] = "    public static " kind[k] " " $3 " = " val[k] ";"; if (!($2 in seen)) { seen[$2] = 1; types[++t] = $2 } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= t; i++) {
        print "  public static final class " types[i] " {"
        for (j = 1; j <= n[types[i]]; j++) print line[types[i], j]
        print "  }"
      }
      print "}"
    }' "$T/r-txt/R.txt" "$dir/R.txt" > "$out/R.java"
done

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
PROPS
