#!/usr/bin/env bash
# Build step that pom.xml runs in generate-sources, since Maven puts no AAR on a class path:
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# main or test class path, makes R for the app and the libraries with Debian's aapt, and writes
# the test config through which Robolectric finds the manifest and the compiled resources.
set -euo pipefail
out=$1
res=() packages=()
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for aar in "$out"/aars/main/*.aar "$out"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$out/classes
    if [[ $aar == */aars/test/* ]]; then
        [ -e "$out/aars/main/$name.aar" ] && continue
        classes=$out/test-classes
    fi
    dir=$out/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ "$classes" = "$out/classes" ] && [ -d "$dir/res" ]; then
        # aapt v1 rejects the <id name="x"/> shorthand
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -f "$out"/classes/META-INF/MANIFEST.MF "$out"/test-classes/META-INF/MANIFEST.MF

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ralravan.safii
EOF
