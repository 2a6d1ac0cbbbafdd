#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here (no Android SDK, no Gradle): unpack the
# AAR dependencies, compile the resources with Debian's aapt (v1) into R.java and target/resources.ap_,
# give each library package its R, and tell Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
out=target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
mkdir -p $out/aar $out/classes $gen $out/test-classes/com/android/tools

# aapt v1 rejects some aapt2-style XML in the libraries' resources: rewrite it to the older forms.
fix_res() {
    find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' \
        -e 's#<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$1" -name '*.xml' -exec sed -i -E 's#@android:color/system_[a-z0-9_]+#\#ff808080#g' {} +
    find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
}

res_dirs=()
packages=()
for aar in $(tr ':' ' ' < $out/aar-classpath.txt); do
    dir=$out/aar/$(basename "$aar" .aar)
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
        done
        [ -d "$dir/res" ] && fix_res "$dir/res"
        touch "$dir/.unpacked"
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf $out/classes/module-info.class $out/classes/META-INF/versions

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I $framework -J $gen -F $out/resources.ap_

# The libraries' code reads its own R classes (AARs carry none): each one extends the app's R.
app_r=$gen/com/zenvotor/morph/R.java
sed -i 's/public static final class/public static class/' $app_r
kinds=$(sed -n -E 's/^ *public static class ([a-z]+) \{/\1/p' $app_r)
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.zenvotor.morph ] && continue
    mkdir -p "$gen/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for kind in $kinds; do echo "    public static final class $kind extends com.zenvotor.morph.R.$kind {}"; done
        echo "}"
    } > "$gen/${pkg//.//}/R.java"
done

cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$out/resources.ap_
android_custom_package=com.zenvotor.morph
PROPS
