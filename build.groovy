// Android steps of the Maven build (run by gmavenplus in generate-sources):
// 1. copy src/main/java minus the patterns in build-excludes.txt into target/build-src;
// 2. unpack each AAR and put its classes.jar on the class path in place of the .aar;
// 3. make R and target/resources.ap_ with aapt from src/main/res and the AARs' res;
// 4. write an R class for every other package that the code or an AAR reads R from.
import groovy.ant.AntBuilder
import groovy.xml.XmlSlurper

def ant = new AntBuilder()
ant.project.buildListeners.each { it.messageOutputLevel = 1 }
def base = project.basedir
def target = new File(project.build.directory)
def buildSrc = new File(target, 'build-src')
def rSrc = new File(target, 'generated-sources/r')

// 1. sources
def excludes = new File(base, 'build-excludes.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
buildSrc.mkdirs()
ant.sync(todir: buildSrc) {
    fileset(dir: new File(base, 'src/main/java')) { excludes.each { exclude(name: it) } }
}

// 2. AARs
def aarRoot = new File(target, 'aar')
def aars = []
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: a.file, dest: dir)
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8')
            def u = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                     .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
            if (u != t) f.setText(u, 'UTF-8')
        }
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) ant.jar(destfile: jar) { fileset(dir: dir, includes: 'AndroidManifest.xml') }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    aars << [dir: dir, pkg: pkg]
}

// 3. aapt
def resDirs = [new File(base, 'src/main/res')] + aars.collect { new File(it.dir, 'res') }.findAll { it.exists() }
def ids = new TreeSet()
resDirs.each { d -> d.eachFileRecurse { f ->
    if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+?id\/([A-Za-z0-9_.]+)/).each { ids << it[1] }
} }
def idsDir = new File(target, 'res-ids/values')
idsDir.mkdirs()
new File(idsDir, 'ids.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { "  <item type=\"id\" name=\"$it\"/>" }.join('\n') + '\n</resources>\n', 'UTF-8')
resDirs << idsDir.parentFile
def symbols = new File(target, 'r-txt')
[rSrc, symbols].each { it.deleteDir(); it.mkdirs() }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rSrc.path, '--output-text-symbols', symbols.path,
           '-F', new File(target, 'resources.ap_').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
def p = cmd.execute()
def err = new StringBuffer()
p.consumeProcessErrorStream(err)
p.inputStream.text
if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// 4. R classes of the other packages, with the values aapt gave
def values = [:]
def lines = new File(symbols, 'R.txt').readLines()
lines.each { l -> def m = l.split(' ', 4); values["${m[1]} ${m[2]}"] = l }
def writeR = { String pkg, List<String> rows ->
    def byType = rows.groupBy { it.split(' ')[1] }
    def out = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    byType.each { type, rs ->
        out << "  public static final class $type {\n"
        rs.each { r ->
            def m = r.split(' ', 4)
            out << "    public static final ${m[0]} ${m[2]} = ${m[0] == 'int[]' ? m[3].replace('{', 'new int[]{') : m[3]};\n"
        }
        out << '  }\n'
    }
    out << '}\n'
    def f = new File(rSrc, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.setText(out.toString(), 'UTF-8')
}
['com.talbevia.live', 'com.galmeto.base', 'com.galmeto.live', 'com.galmeto.moudule.user', 'com.galmeto.imglist',
 'com.galmeto.update', 'com.galmeto.bzupdate', 'com.galmeto.module.chat', 'com.galmeto.lib_giftview',
 'com.quararen.peiliao', 'com.quararen.idialog', 'com.cyrolia.module_areacode', 'com.sobot.chat',
 'com.galmeto.emoji', 'com.galmeto.biz.login', 'com.galmeto.chatinput', 'com.quararen.beautify'].each { writeR(it, lines) }
aars.findAll { new File(it.dir, 'R.txt').exists() }.groupBy { it.pkg }.each { pkg, list ->
    def rows = new LinkedHashSet()
    list.each { new File(it.dir, 'R.txt').readLines().each { l ->
        def m = l.split(' ', 4)
        if (m.length == 4 && values["${m[1]} ${m[2]}"]) rows << values["${m[1]} ${m[2]}"]
    } }
    writeR(pkg, rows as List)
}
