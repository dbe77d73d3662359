#!/usr/bin/env bash
# Android part of the Maven build, run by maven-antrun-plugin in generate-sources.
# Unpacks each AAR (the support library for the app, androidx.test:monitor for the tests) and puts
# its classes.jar on the class path, then runs Debian's aapt once: R.java for the app and for every
# AAR package, and target/resources.ap_ with the resources and assets. Last it writes the
# test_config.properties that tells Robolectric where the manifest and that apk are.
# Arguments: the compile-scope AARs and the test-scope AARs (each ':'-joined), the R source folder.
set -euo pipefail
main_aars=$1
test_aars=$2
gen=$3
top=$(pwd)
aars=target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" target/classes target/test-classes/com/android/tools "$gen"

res_args=()
packages=()
# unpack LIST CLASSES_DIR
unpack() {
    local list aar version artifact group name
    IFS=: read -ra list <<< "$1"
    for aar in "${list[@]}"; do
        [ -n "$aar" ] || continue
        version=$(dirname "$aar")
        artifact=$(dirname "$version")
        group=$(dirname "$artifact")
        # two artifacts are called "runtime": the last part of the group tells them apart
        name=$(basename "$group")-$(basename "$artifact")
        rm -rf "${aars:?}/$name"
        unzip -q -o "$aar" -d "$aars/$name"
        if [ -f "$aars/$name/classes.jar" ]; then
            unzip -q -o "$aars/$name/classes.jar" -d "$2"
        fi
        if [ "$2" = target/classes ]; then
            if [ -d "$aars/$name/res" ]; then
                res_args+=(-S "$aars/$name/res")
            fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$name/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack "$main_aars" target/classes
unpack "$test_aars" target/test-classes

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$gen" \
    --extra-packages "$extra" \
    -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.galnerex.shakedancemodule
EOF
