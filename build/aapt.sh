#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (their classes and libs go
# into target/classes) and runs aapt once over the app's and the libraries' resources, writing R
# and target/resources.ap_. R_OUT and APK_OUT move the outputs elsewhere.
set -e
T=target
R_OUT=${R_OUT:-$T/generated-sources/r}
APK_OUT=${APK_OUT:-$T/resources.ap_}
mkdir -p $T/aar-x $T/classes "$R_OUT"
RES=""
PKGS="app.news"
for aar in $T/aar/*.aar; do
    dir=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        mkdir -p "$dir/x"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dir/x"; fi
        for jar in "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dir/x"; fi
        done
    fi
    rm -rf "$dir/x/META-INF"
    cp -r "$dir/x/." $T/classes/
    if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -n "$pkg" ]; then PKGS="$PKGS:$pkg"; fi
    fi
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
    -J "$R_OUT" -F "$APK_OUT"
