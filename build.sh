set -e
npm ci
mvn -q dependency:copy-dependencies
cap=node_modules/@capacitor/android/capacitor/src/main
deps=target/dependency
for aar in $deps/*.aar; do
  unzip -qo $aar -d ${aar%.aar}
  unzip -qo ${aar%.aar}/classes.jar -d target/classes
done
sed -i 's/<id name=/<item type="id" name=/' $deps/*/res/values/values.xml
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $deps/*/AndroidManifest.xml | tr '\n' :)
mkdir -p target/src
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res \
  $(printf ' -S %s' $deps/*/res) -I $deps/android-all-*.jar -A src/main/assets -A $cap/assets \
  -F target/app.apk -m -J target/src --extra-packages ${pkgs}com.getcapacitor.android
cp -r $cap/java/. src/main/java/. target/src
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17 -Dencoding=UTF-8
