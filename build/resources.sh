#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpacks the aar libraries (their classes into target/classes, or target/test-classes for
# test-only ones), makes R with Debian's aapt, packs resources and assets for Robolectric.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

main=":$(cat "$T/aar-main.txt"):"
res=(-S src/main/res)
libs=()
IFS=: read -r -a aars <<< "$(cat "$T/aar-test.txt")"
for aar in "${aars[@]}"; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    dest=test-classes
    [[ "$main" == *":$aar:"* ]] && dest=classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/$dest"
    [ "$dest" = classes ] || continue
    [ -s "$d/R.txt" ] && libs+=("$d")
    [ -d "$d/res" ] || continue
    # aapt v1 reads neither <id name=".."/> in values nor a format on android: attributes.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res+=(-S "$d/res")
done

# Layouts may name @id/x before any @+id/x: declare every such id once.
mkdir -p "$T/aar/ids/values"
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/aar/ids/values/ids.xml"
res+=(-S "$T/aar/ids")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$FW" -J "$T/generated-sources/r" -F "$T/app.ap_" --output-text-symbols "$T"

# Each library's R, from its R.txt, with the ids that aapt gave.
for d in "${libs[@]}"; do
    pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    out="$T/generated-sources/r/${pkg//.//}"
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        NR == FNR { v[$2 " " $3] = $0; next }
        ($2 " " $3) in v && !seen[$2 " " $3]++ {
            split(v[$2 " " $3], f, " ")
            val = v[$2 " " $3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
            body[$2] = body[$2] "        public static " f[1] " " $3 " = " val ";\n"
        }
        END {
            print "package " pkg ";\npublic final class R {"
            for (t in body) print "    public static final class " t " {\n" body[t] "    }"
            print "}"
        }' "$T/R.txt" "$d/R.txt" > "$out/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.lorbetix.zarinmag
EOF
