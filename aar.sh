#!/usr/bin/env bash
# Run by the pom at generate-sources: puts each AAR's classes on the class path (target/classes),
# since Maven puts none there, and makes R with Debian's aapt from src/main/res and every AAR's res/.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$top/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && jar xf "$top/$jar")
    done
    [ -n "$(find "$dir/res" -type f 2>/dev/null)" ] || continue
    # What aapt v1 can't read: API 30+ folders, <id name=".."/>, formats on android: attrs,
    # percentage dimens, and @id/ references to ids that no values file declares.
    rm -rf "$dir"/res/*-v3[0-9]*
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' {} +
    find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
