// Runs in Maven (gmavenplus, phase generate-sources, after dependency resolution). Variables: project, session, log.
// 1. unpacks every <type>aar</type> dependency into target/aars/<g>-<a>-<v>/
// 2. swaps each AAR artifact's file for its classes.jar and marks it "added to class path", so that
//    maven-compiler-plugin, kotlin-maven-plugin and surefire all see it (per scope, as declared)
// 3. runs Debian's aapt (v1) over the app res/ + every compile/runtime AAR's res/ -> R.java (final ids) + resources.ap_
// 4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory

// <aapt:attr name="android:drawable"><vector .../></aapt:attr>  ->  android:drawable="@drawable/<file>__aapt_N" + new file
// (what aapt2 does; extracted files get the enclosing file's resource type, as with aapt2)
def extractInlineXml(File f, String text) {
    def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
    def doc = dbf.newDocumentBuilder().parse(f)
    def AAPT = 'http://schemas.android.com/aapt'
    def type = f.parentFile.name.split('-')[0]
    def base = f.name - '.xml'
    int n = 0
    def tf = javax.xml.transform.TransformerFactory.newInstance()
    while (true) {
        def nodes = doc.getElementsByTagNameNS(AAPT, 'attr')
        if (nodes.length == 0) break
        def attrEl = nodes.item(nodes.length - 1)   // innermost-last first
        def child = null
        for (int i = 0; i < attrEl.childNodes.length; i++) if (attrEl.childNodes.item(i).nodeType == org.w3c.dom.Node.ELEMENT_NODE) child = attrEl.childNodes.item(i)
        def name = "${base}__aapt_${n++}"
        def sub = dbf.newDocumentBuilder().newDocument()
        def imported = sub.importNode(child, true)
        sub.appendChild(imported)
        // carry namespace declarations used by the fragment
        def root = doc.documentElement
        for (int i = 0; i < root.attributes.length; i++) {
            def at = root.attributes.item(i)
            if (at.name.startsWith('xmlns:') && at.name != 'xmlns:aapt') imported.setAttributeNS('http://www.w3.org/2000/xmlns/', at.name, at.value)
        }
        new File(f.parentFile, name + '.xml').withWriter('UTF-8') { w -> tf.newTransformer().transform(new javax.xml.transform.dom.DOMSource(sub), new javax.xml.transform.stream.StreamResult(w)) }
        def attrName = attrEl.getAttribute('name')
        def parent = attrEl.parentNode
        def prefix = attrName.contains(':') ? attrName.split(':')[0] : null
        def nsUri = prefix ? root.lookupNamespaceURI(prefix) : null
        parent.setAttributeNS(nsUri, attrName, "@${type}/${name}")
        parent.removeChild(attrEl)
    }
    def sw = new StringWriter()
    def t = tf.newTransformer()
    t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    return sw.toString().replaceAll(/\s*xmlns:aapt="[^"]*"/, '')
}

def manifestPackage = { File f -> DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).documentElement.getAttribute('package') }

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def genDir = new File(target, 'generated-sources/aapt')
def apk = new File(target, 'resources.ap_')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(project.basedir, 'src/main/res')
def appAssets = new File(project.basedir, 'src/main/assets')
def frameworkRes = project.properties['framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
            }
        }
    }
}

// aapt v1 cannot read some aapt2-era constructs found in AAR res/: rewrite them once, right after unpacking.
def sanitizeRes = { File res ->
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def orig = text
        if (f.parentFile.name.startsWith('values')) {
            // <id name="x"/>  ->  <item type="id" name="x"/>
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            text = text.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            // <attr format="float" name="android:alpha"/> inside declare-styleable: android attrs may not be redefined
            text = text.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
            text = text.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
        } else {
            // aapt2 creates ids on first use; aapt v1 needs @+id for forward references
            text = text.replace('="@id/', '="@+id/')
            if (text.contains('aapt:attr')) { if (text != orig) f.write(text, 'UTF-8'); text = extractInlineXml(f, text) }
        }
        if (text != orig) f.write(text, 'UTF-8')
    }
}
def libResDirs = []
def libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        if (new File(dir, 'res').isDirectory()) sanitizeRes(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {   // a few AARs have no code: give javac an empty jar
        new java.util.zip.ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler.addedToClasspath = true   // each resolved artifact has its own handler instance
    // libs/*.jar inside an AAR are not handled (none of the AARs here have any)

    if (a.scope in ['compile', 'runtime']) {
        def res = new File(dir, 'res')
        def libManifest = new File(dir, 'AndroidManifest.xml')
        if (res.isDirectory() && res.list().length > 0) {
            def pkg = manifestPackage(libManifest)
            libResDirs << res
            libPackages << pkg
        }
    }
}
log.info("AARs with resources: ${libPackages}")

// ---- aapt ----
genDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path,
           '-I', frameworkRes,
           '-J', genDir.path,
           '-F', apk.path,
           '-S', appRes.path]
libResDirs.each { cmd += ['-S', it.path] }
if (libPackages) cmd += ['--extra-packages', libPackages.unique().join(':')]
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
log.info(cmd.join(' '))
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
int rc = proc.waitFor()
if (out.trim()) log.info(out)
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc})")
project.addCompileSourceRoot(genDir.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

// ---- Robolectric build-system config (keys read by org.robolectric.internal.DefaultManifestFactory) ----
def pkg = manifestPackage(manifest)
def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools')
cfgDir.mkdirs()
new File(cfgDir, 'test_config.properties').text =
        "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${pkg}\n"
