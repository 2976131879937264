#!/usr/bin/env bash
# Run by mvn before it compiles (see pom.xml). Maven cannot resolve the AndroidX libraries'
# POMs nor put an AAR on a class path, so this fetches those in androidx.txt alone, unzips their
# classes into target/classes (main) or target/test-classes (test), and links the app's resources
# with theirs into target/resources.ap_ for Robolectric, compiling the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
lib=target/androidx
if [ ! -f $lib/done ]; then
  rm -rf $lib && mkdir -p $lib/aar target/classes target/test-classes
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>'
    echo '<version>1</version><dependencies>'
    while read -r scope coords; do
      IFS=: read -r g a v t <<<"$coords"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>"
      echo "<type>${t:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
      echo '</exclusion></exclusions></dependency>'
    done < androidx.txt
    echo '</dependencies></project>'
  } > $lib/pom.xml
  mvn -q -B -f $lib/pom.xml dependency:copy-dependencies -DoutputDirectory=files -Dmdep.prependGroupId=true
  while read -r scope coords; do
    IFS=: read -r g a v t <<<"$coords"
    dest=target/classes; [ "$scope" = test ] && dest=target/test-classes
    file=$lib/files/$g.$a-$v.${t:-aar}
    if [ "${t:-aar}" = jar ]; then unzip -qo "$file" -d $dest; continue; fi
    unzip -qo "$file" -d $lib/aar/$g.$a
    [ -f $lib/aar/$g.$a/classes.jar ] && unzip -qo $lib/aar/$g.$a/classes.jar -d $dest
  done < androidx.txt
  # Debian's aapt knows neither <id name=…/> nor android:lStar (API 31).
  find $lib/aar -path '*/res/*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e '/android:lStar/d' {} +
  touch $lib/done
fi
res=()
for d in $lib/aar/*; do [ -d $d/res ] && res+=(-S $d/res); done
rm -rf $lib/r && mkdir -p $lib/r
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ -J $lib/r
# Debian's aapt writes one R.java, the app's, which holds every library's ids too; each library
# gets a copy in its own package. The app's own R class is src/main/java/.../R.java.
for d in $lib/aar/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  mkdir -p $lib/r/$pkg && sed "s/^package .*;/package $pkg;/" $lib/r/R.java > $lib/r/$pkg/R.java
done
rm $lib/r/R.java
javac -nowarn -d target/classes $(find $lib/r -name R.java)
