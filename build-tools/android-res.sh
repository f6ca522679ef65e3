#!/usr/bin/env bash
# Resources and library classes for the Maven build (run by exec-maven-plugin at generate-sources).
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aars;
# 2. puts each AAR's classes.jar and libs/*.jar into target/classes (Maven cannot put them on a classpath);
# 3. copies the AAR resources, rewritten where Debian's aapt 1 cannot read aapt 2 syntax;
# 4. runs aapt over the app's res and the libraries' res: target/android/resources.ap_ for Robolectric
#    and app/zennetix/R.java, whose inner classes every library package's R then extends.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "ERROR: aapt, unzip or framework-res.apk missing; run: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi
T=target
WORK=$T/android/work
GEN=$T/generated-sources/r
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/aar" "$WORK/res" "$GEN" "$T/classes"

declare -A RES_OF=()
packages=()
while IFS= read -r aar; do
  name=$(basename "$aar" .aar)
  dir=$WORK/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || [ $? = 11 ]; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # The old support library only lends its classes (to the Etsy grid); androidx holds its resources.
  case $aar in */com/android/support/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_OF[$pkg]=$dir/res
    packages+=("$pkg")
  elif [ -s "$dir/R.txt" ]; then
    packages+=("$pkg")
  fi
done < <(find "$T/aars" -name '*.aar' | sort)

# First -S wins: the app, then material, appcompat, then the rest by package name.
order=()
for p in com.google.android.material androidx.appcompat; do [ -n "${RES_OF[$p]:-}" ] && order+=("$p"); done
while IFS= read -r p; do
  [ "$p" = com.google.android.material ] || [ "$p" = androidx.appcompat ] || order+=("$p")
done < <(printf '%s\n' "${!RES_OF[@]}" | sort)

args=()
n=0
for p in "${order[@]}"; do
  n=$((n + 1))
  dest=$WORK/res/$(printf '%03d' $n)-$p
  cp -r "${RES_OF[$p]}" "$dest"
  # aapt 1: <id name> is aapt 2 only; a format on a framework attr is a redefinition;
  # "@id/x" cannot point forward inside a file.
  find "$dest" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$dest" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  args+=(-S "$dest")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/android/resources.ap_"

# One R for all packages: the library packages' R classes extend the app's inner classes.
APP_R=$GEN/app/zennetix/R.java
sed -i 's/public static final class /public static class /' "$APP_R"
inner=$(grep -o 'public static class [a-z]*' "$APP_R" | awk '{print $4}')
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = app.zennetix ] && continue
  d=$GEN/${p//.//}
  mkdir -p "$d"
  {
    echo "package $p;"
    echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends app.zennetix.R.$c {}"; done
    echo "}"
  } > "$d/R.java"
done
