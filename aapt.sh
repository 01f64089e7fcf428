#!/bin/bash
# Unpacks the served .aar libraries (copied to target/aars by the pom) into target/classes, and makes
# R.java for every R package the code imports, plus the resource apk Robolectric reads, with Debian's aapt.
set -e
cd "$(dirname "$0")"
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES="-S src/main/res"
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
done
PACKAGES=net.lanvevan.middlelib:net.lanvevan.baselib:com.obbevo.baselib:cn.zaltalor.sdk.wiiauth:bingo.touch.core
PACKAGES=$PACKAGES:net.lanvevan.message:in.srain.cube.views.ptr:android.support.v7.appcompat:android.support.compat
PACKAGES=$PACKAGES:android.support.coreui:android.support.coreutils:android.support.fragment:me.codeboy.android.aligntextview
PACKAGES=$PACKAGES:com.google.zxing
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES \
    -I "$FRAMEWORK" --extra-packages $PACKAGES -F $T/zsjmt.ap_
