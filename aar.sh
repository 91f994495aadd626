# Unpacks the AARs given into target, and has aapt make R and the resources apk.
set -e
mkdir -p target/aar target/r
i=0 res=""
for aar in "$@"; do
    i=$((i + 1))
    unzip -qo "$aar" -d target/aar/$i
    [ ! -f target/aar/$i/classes.jar ] || unzip -qo target/aar/$i/classes.jar -d target/classes
    [ ! -d target/aar/$i/res ] || res="$res -S target/aar/$i/res"
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
