// build/aar.groovy -- run by gmavenplus:execute in phase generate-sources (after Maven resolved the
// ordinary <dependencies> for scope test). One `mvn test` does everything; nothing to run first.
//
//  A. Resolve the Android dependency lists (pom properties android.deps / android.testDeps) with
//     Maven's own resolver but Gradle's rules: highest version wins (Maven's nearest-wins silently
//     downgrades androidx), hard ranges [x,x] don't abort, and a dependency that a POM names without
//     <type>aar</type> still gets the .aar (Gradle-published POMs often omit it).
//  B. Every AAR (ours and any Maven resolved, e.g. Robolectric's androidx.test:monitor) is unpacked
//     to target/aars/; its classes.jar and libs/*.jar go on the compile/test class path by adding
//     them to the project's resolved artifacts (project.setResolvedArtifacts), which every later mojo
//     of the same run (kotlinc, javac, surefire) filters by its own scope. NB: adding to the set
//     returned by project.getArtifacts() is NOT enough: Maven resets it before each mojo.
//  C. Manifest merge (app + AAR manifests), res staging with aapt1 fixes, aapt (v1) over app res +
//     all AAR res -> target/resources.ap_, R.java for the app package, and for every AAR package an
//     R.java holding the symbols of its R.txt (ids taken from the app's R.txt).
//  D. Robolectric: com/android/tools/test_config.properties and robolectric-deps.properties.
import org.apache.maven.artifact.DefaultArtifact as MArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def props = new Properties(); props.putAll(project.properties); props.putAll(session.userProperties)  // -Dx=y overrides the pom
def base = project.basedir
def target = new File(project.build.directory)
def appPackage = props['android.package']
def frameworkRes = props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk'
def aarRoot = new File(target, 'aars')
def jarHandler = new DefaultArtifactHandler('jar'); jarHandler.addedToClasspath = true
def t0 = System.currentTimeMillis()

// ------------------------------------------------------------------ 0. sources less the left-out list
// build/left-out.txt: first-commit files kept out of the build, "path<TAB>reason" a line. The rest of
// src/main/java is copied to target/app-src, which kotlinc and javac compile (with stubs/libs).
def leftOut = new HashSet()
new File(base, 'build/left-out.txt').with { f -> if (f.exists()) f.eachLine { l -> def p0 = l.split('\t')[0].trim(); if (p0 && !p0.startsWith('#')) leftOut << p0 } }
def srcMain = new File(base, 'src/main/java'); def appSrc = new File(target, 'app-src')
appSrc.deleteDir(); appSrc.mkdirs()
int copied = 0
srcMain.eachFileRecurse { f ->
    if (f.isDirectory()) return
    def rel = 'src/main/java/' + srcMain.toPath().relativize(f.toPath()).toString()
    if (leftOut.contains(rel)) return
    def out = new File(appSrc, rel.substring('src/main/java/'.length())); out.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), out.toPath()); copied++
}
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(appSrc.path)
if (new File(base, 'stubs/libs').isDirectory()) project.addCompileSourceRoot(new File(base, 'stubs/libs').path)
if (new File(base, 'stubs/server').isDirectory()) project.addTestCompileSourceRoot(new File(base, 'stubs/server').path)
log.info("sources: ${copied} files of src/main/java built, ${leftOut.size()} left out (build/left-out.txt)")

// ------------------------------------------------------------------ A. resolve (Gradle-like)
def repoSystem = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def rsession = new DefaultRepositorySystemSession(session.repositorySession)
rsession.dependencyGraphTransformer = null          // keep the full graph; we pick versions ourselves
// a hard range such as [1.5.0] or [1.7.1,1.7.1] is taken as a plain requirement (Gradle-like); some
// artifacts' maven-metadata lacks the pinned version, which makes a range unresolvable
class PlainRangeManager implements org.eclipse.aether.collection.DependencyManager {
    org.eclipse.aether.collection.DependencyManagement manageDependency(ADependency d) {
        def v = d.artifact.version
        def m = v =~ /^\[([^,\]\)]+)(?:,\s*([^\]\)]*))?[\]\)]$/
        if (!m.matches()) return null
        def r = new org.eclipse.aether.collection.DependencyManagement(); r.version = m.group(1).trim(); r
    }
    org.eclipse.aether.collection.DependencyManager deriveChildManager(org.eclipse.aether.collection.DependencyCollectionContext c) { this }
}
rsession.dependencyManager = new PlainRangeManager()
def lrm = rsession.localRepositoryManager

def parseList = { String s -> (s ?: '').split(/\s+/).findAll { it && !it.startsWith('#') } }
def packagingOf = { AArtifact a ->                       // read <packaging> from the POM in the local repo
    def pom = new File(lrm.repository.basedir, lrm.getPathForLocalArtifact(new AArtifact(a.groupId, a.artifactId, '', 'pom', a.version)))
    if (!pom.exists()) return 'jar'
    def m = pom.getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
    m.find() ? m.group(1) : 'jar'
}
// Gradle aligns every artifact of an androidx group to one version (constraints in .module files,
// absent from POMs). Approximate it: within a group matching android.alignGroups, raise every
// artifact to the group's highest version when that version exists, then collect again.
def alignRe = props['android.alignGroups'] ?: /androidx\..*|org\.jetbrains\.kotlin/
def existsCache = [:]
def exists = { String g, String a, String v ->         // the POM *and* its jar/aar must be served
    existsCache.computeIfAbsent("$g:$a:$v".toString()) {
        try {
            repoSystem.resolveArtifact(rsession, new ArtifactRequest(new AArtifact(g, a, 'pom', v), repos, null))
            def ext = packagingOf(new AArtifact(g, a, 'pom', v)) == 'aar' ? 'aar' : 'jar'
            repoSystem.resolveArtifact(rsession, new ArtifactRequest(new AArtifact(g, a, ext, v), repos, null)); true
        } catch (Exception ignored) { false }
    }
}
def resolveSet = { List<String> coords, String scope ->
    def forced = [:]                                    // g:a -> version for entries written g:a:v!
    def roots = coords.collect { c ->
        def force = c.endsWith('!'); if (force) c = c[0..-2]
        def p = c.split(':')                            // g:a:v  or  g:a:v@aar
        def v = p[2]; def ext = 'jar'
        if (v.contains('@')) { ext = v.substring(v.indexOf('@') + 1); v = v.substring(0, v.indexOf('@')) }
        if (force) forced["${p[0]}:${p[1]}".toString()] = v
        new ADependency(new AArtifact(p[0], p[1], ext, v), 'compile')
    }
    if (!roots) return [:]
    def pins = [:]                                      // g:a -> aligned version
    def best
    for (int iter = 0; iter < 6; iter++) {
        def deps = roots + pins.collect { ga, v -> def (g, a) = ga.split(':'); new ADependency(new AArtifact(g, a, 'jar', v), 'compile') }
        def root = repoSystem.collectDependencies(rsession, new CollectRequest(deps, null, repos)).root
        best = [:]                                      // g:a[:classifier] -> [version, anyAarRef, artifact]
        def seen = Collections.newSetFromMap(new IdentityHashMap())
        def walk
        walk = { node ->
            if (!seen.add(node)) return
            def d = node.dependency
            if (d != null && d.artifact.extension != 'pom' && d.artifact.version != 'unspecified') {
                def a = d.artifact
                def key = (a.classifier ? "${a.groupId}:${a.artifactId}:${a.classifier}" : "${a.groupId}:${a.artifactId}").toString()
                def cur = best[key]
                if (cur == null || new ComparableVersion(a.version) > new ComparableVersion(cur[0])) best[key] = [a.version, (cur?.getAt(1) ?: false) || a.extension == 'aar', a]
                else if (a.extension == 'aar') cur[1] = true
            }
            node.children.each { walk(it) }
        }
        walk(root)
        forced.each { ga, v -> if (best[ga]) best[ga][0] = v }
        def groupMax = [:]
        best.each { k, info -> def g = info[2].groupId; if (g ==~ alignRe && !forced.containsKey("${g}:${info[2].artifactId}".toString())) {
            if (groupMax[g] == null || new ComparableVersion(info[0]) > new ComparableVersion(groupMax[g])) groupMax[g] = info[0] } }
        def added = 0
        best.each { k, info ->
            def a = info[2]; def gm = groupMax[a.groupId]; def ga = "${a.groupId}:${a.artifactId}".toString()
            if (gm && gm != info[0] && pins[ga] != gm && !a.classifier && exists(a.groupId, a.artifactId, gm)) { pins[ga] = gm; added++ }
        }
        if (added == 0) break
    }
    def out = [:]
    best.each { key, info ->
        def (ver, aarRef, AArtifact a) = info
        def ga = "${a.groupId}:${a.artifactId}".toString()
        if (pins[ga] && new ComparableVersion(pins[ga]) > new ComparableVersion(ver)) ver = pins[ga]
        if (forced[ga]) ver = forced[ga]
        def ext = (aarRef || packagingOf(new AArtifact(a.groupId, a.artifactId, 'pom', ver)) == 'aar') ? 'aar' : 'jar'
        def file = null; def lastErr = null
        for (e in [ext, ext == 'aar' ? 'jar' : 'aar']) {
            try { file = repoSystem.resolveArtifact(rsession, new ArtifactRequest(new AArtifact(a.groupId, a.artifactId, a.classifier, e, ver), repos, null)).artifact.file; ext = e; break }
            catch (Exception ex) { lastErr = ex }
        }
        if (file == null) throw new IllegalStateException("cannot resolve ${a.groupId}:${a.artifactId}:${ver} as aar or jar: ${lastErr?.message}")
        out[key] = [a.groupId, a.artifactId, a.classifier, ver, ext, file, scope]
    }
    out
}
def resolved = resolveSet(parseList(props['android.deps']), 'compile')
resolveSet(parseList(props['android.testDeps']), 'test').each { k, v -> if (!resolved.containsKey(k)) resolved[k] = v }

// merge with what Maven resolved from <dependencies>: one version per group:artifact, the highest
def allArts = new LinkedHashSet(project.artifacts)          // this mojo resolves scope test: that is everything
def mavenByKey = allArts.collectEntries { [((it.classifier ? "${it.groupId}:${it.artifactId}:${it.classifier}" : "${it.groupId}:${it.artifactId}").toString()): it] }
def lockLines = []
resolved.each { key, r ->
    def (g, a, cls, ver, ext, file, scope) = r
    def m = mavenByKey[key]
    if (m != null) {
        if (new ComparableVersion(m.version) >= new ComparableVersion(ver)) {   // Maven's copy wins
            if (scope == 'compile' && m.scope in ['test', 'runtime']) m.scope = 'compile'
            return
        }
        allArts.remove(m)
    }
    def art = new MArtifact(g, a, ver, scope, ext, cls ?: null, jarHandler)  // type stays "aar" for AARs
    art.file = file; art.resolved = true
    allArts.add(art)
    lockLines << "${scope}\t${g}:${a}:${ver}${cls ? ':' + cls : ''}@${ext}"
}
target.mkdirs()
new File(target, 'android-deps.lock').text = lockLines.sort().join('\n') + '\n'

// ------------------------------------------------------------------ B. AAR -> jars on the class path
def unzip = { File zipFile, File dest ->
    def stamp = new File(dest, '.unpacked')
    if (stamp.exists() && stamp.lastModified() >= zipFile.lastModified()) return
    dest.deleteDir(); dest.mkdirs()
    new ZipFile(zipFile).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad zip entry ${e.name}")
            if (e.directory) out.mkdirs() else { out.parentFile.mkdirs(); zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } } }
        }
    }
    stamp.text = zipFile.path
}
def libraries = []                                     // [package, resDir, scope, R.txt]
def aarManifests = []                                  // AndroidManifest.xml of every main-scope AAR
def extraJars = []
def androidAll = null
allArts.toList().each { a ->
    if (a.scope == 'runtime') a.scope = 'compile'      // Gradle "implementation" deps land in runtime scope
    if (a.groupId == 'org.robolectric' && a.artifactId == 'android-all') androidAll = a
    if (!a.file?.name?.endsWith('.aar')) return
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    unzip(a.file, dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) classes.withOutputStream { o -> new java.util.zip.ZipOutputStream(o).close() }
    a.file = classes
    a.artifactHandler = jarHandler
    (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []).each { j ->
        def x = new MArtifact(a.groupId, "${a.artifactId}__${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        x.file = j; x.resolved = true
        extraJars << x
    }
    def mf = new File(dir, 'AndroidManifest.xml')
    if (mf.exists() && a.scope != 'test') aarManifests << mf
    def pkg = mf.exists() ? (mf.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def res = new File(dir, 'res')
    if (pkg && res.isDirectory() && res.list().length > 0) libraries << [pkg, res, a.scope, new File(dir, 'R.txt')]
}
allArts.addAll(extraJars)
project.setResolvedArtifacts(allArts)
log.info("android deps: ${resolved.size()} resolved (see target/android-deps.lock), ${libraries.size()} AARs with res, ${System.currentTimeMillis() - t0} ms")

// ------------------------------------------------------------------ C. aapt
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')

// Minimal manifest merge (android.mergeManifests=true, default): add the AARs' <uses-permission>
// and <application> components (activity/service/receiver/provider/meta-data) that the app lacks;
// for a provider or service present twice (androidx.startup.InitializationProvider, Firebase's
// ComponentDiscoveryService) merge its <meta-data>;
// ${applicationId} -> app package. No tools:node rules beyond skipping tools:node="remove".
if ((props['android.mergeManifests'] ?: 'true') == 'true') {
    def ANDROID = 'http://schemas.android.com/apk/res/android', TOOLS = 'http://schemas.android.com/tools'
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
    def kids = { org.w3c.dom.Node n, String tag -> def l = []; def c = n?.firstChild; while (c != null) { if (c instanceof org.w3c.dom.Element && (tag == null || c.tagName == tag)) l << c; c = c.nextSibling }; l }
    def doc = dbf.newDocumentBuilder().parse(manifest)
    def root = doc.documentElement
    def app = kids(root, 'application')[0] ?: root.appendChild(doc.createElement('application'))
    def perms = kids(root, 'uses-permission').collect { it.getAttributeNS(ANDROID, 'name') } as Set
    def comps = [:]; kids(app, null).each { comps["${it.tagName}|${it.getAttributeNS(ANDROID, 'name')}".toString()] = it }
    aarManifests.each { File mf ->
        def ldoc = dbf.newDocumentBuilder().parse(mf)
        kids(ldoc.documentElement, 'uses-permission').each { e ->
            def n = e.getAttributeNS(ANDROID, 'name'); if (perms.add(n)) root.insertBefore(doc.importNode(e, true), app) }
        kids(kids(ldoc.documentElement, 'application')[0], null).each { e ->
            if (!(e.tagName in ['activity', 'activity-alias', 'service', 'receiver', 'provider', 'meta-data', 'uses-library'])) return
            if (e.getAttributeNS(TOOLS, 'node') == 'remove') return
            def key = "${e.tagName}|${e.getAttributeNS(ANDROID, 'name')}".toString()
            def have = comps[key]
            if (have == null) { comps[key] = app.appendChild(doc.importNode(e, true)) }
            else if (e.tagName in ['provider', 'service']) {
                def metas = kids(have, 'meta-data').collect { it.getAttributeNS(ANDROID, 'name') } as Set
                kids(e, 'meta-data').each { m -> if (metas.add(m.getAttributeNS(ANDROID, 'name'))) have.appendChild(doc.importNode(m, true)) }
            }
        }
    }
    def sw = new StringWriter()
    javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    manifest = new File(target, 'AndroidManifest.xml')
    manifest.setText(sw.toString().replace('${applicationId}', appPackage), 'UTF-8')
}
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def resStage = new File(target, 'res-stage')
resStage.deleteDir()

// Copy every res dir to target/res-stage/, applying the fixes aapt1 (Android 10 era) needs:
//  - no "navigation" resource type: navigation/ -> xml/, @navigation/ -> @xml/
//  - <id name="x"/> (aapt2 syntax) -> <item type="id" name="x"/>
//  - <attr name="android:foo" format="..."/> in a styleable: drop the format (aapt1: "already defined")
//  - forward "@id/x" in layouts/xml -> "@+id/x";  <dimen>30%</dimen> -> <item type="dimen" format="fraction">
//  - <macro name="m">value</macro> (aapt2 only): removed, every @macro/m replaced by its value
def macros = [:]
def stage = { File src, File dst ->
    src.eachFileRecurse { f ->
        if (f.isDirectory()) return
        def rel = src.toPath().relativize(f.toPath()).toString()
        rel = rel.replaceFirst(/^navigation((?:-[^\/]*)?)\//, 'xml$1/')
        def out = new File(dst, rel); out.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { out.bytes = f.bytes; return }
        def s = f.getText('UTF-8').replace('@navigation/', '@xml/')
        // aapt1 resolves ids in file order: a forward reference "@id/x" (x defined later by @+id/x) fails
        if (!rel.startsWith('values')) s = s.replace('"@id/', '"@+id/')
        if (rel.startsWith('values')) {
            s = s.replaceAll(/<id(\s+name="[^"]+")\s*\/>/, '<item type="id"$1/>')
            s = s.replaceAll(/<id(\s+name="[^"]+")\s*>\s*<\/id>/, '<item type="id"$1/>')
            // aapt1 rejects a fraction in <dimen>: <dimen name="x">30%</dimen> -> <item type="dimen" format="fraction">
            s = s.replaceAll(/<dimen(\s+name="[^"]+")\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item type="dimen" format="fraction"$1>$2</item>')
            s = s.replaceAll(/<attr\b[^>]*>/) { String tag -> tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag }
            def m = s =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/
            m.each { all, name, value -> macros[name] = value.trim() }
            s = s.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
        }
        out.setText(s, 'UTF-8')
    }
    dst
}
def resDirs = []
if (appRes.isDirectory()) resDirs << stage(appRes, new File(resStage, 'app'))
libraries.findAll { it[2] != 'test' }.eachWithIndex { lib, i -> resDirs << stage(lib[1], new File(resStage, "${i}-${lib[0]}")) }
if (macros) resDirs.each { d ->
    d.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def s = f.getText('UTF-8')
        if (!s.contains('@macro/')) return
        for (int k = 0; k < 5 && s.contains('@macro/'); k++)
            s = s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
        f.setText(s, 'UTF-8')
    }
}

rDir.deleteDir(); rDir.mkdirs()
def mainLibs = libraries.findAll { it[2] != 'test' }
// R for library packages: --extra-packages writes the WHOLE table into every package's R.java
// (~2.3 MB each here, 121 MB for 52 packages: kotlinc crawls). Default: aapt writes only the app's
// R.java + R.txt, and each library package gets an R.java with just the symbols its AAR's R.txt
// lists (what AGP does). android.rMode=extra-packages restores the aapt way.
def rMode = props['android.rMode'] ?: 'r-txt'
def extra = rMode == 'extra-packages' ? (mainLibs.collect { it[0] }.unique() - appPackage) : []
// What aapt links against (-I). framework-res.apk from Debian is API 29: it lacks API 30+ resources
// that AARs use (android:lStar in androidx.core >= 1.7, @android:color/system_* in material's -v31).
//  android.aapt.include=android-all (default): -I org.robolectric:android-all:14-robolectric-10818077
//     (its resources.arsc is readable by aapt1; the 15-* one is not)
//  android.aapt.include=framework-res: -I framework-res.apk -I target/android-overlay.apk, an "android"
//     package made here that defines every attr/color/dimen/... of android-all's android.R missing
//     from framework-res, at its real public id (formats unknown: attrs are declared format-less)
def includeMode = props['android.aapt.include'] ?: 'framework-res'
def includes = []
if (includeMode == 'framework-res') {
    def overlay = new File(target, 'android-overlay.apk')
    if (!overlay.exists()) {
        if (androidAll == null) throw new IllegalStateException('framework-res mode needs org.robolectric:android-all as a dependency')
        def have = new HashSet()
        def dump = ['aapt', 'dump', 'resources', frameworkRes].execute().text
        (dump =~ /spec resource 0x[0-9a-f]+ android:([a-z]+\/[^:\s]+):/).each { all, n -> have << n }
        def cl = new URLClassLoader([androidAll.file.toURI().toURL()] as URL[], (ClassLoader) null)
        def defs = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        def value = [attr: null, color: '#00000000', dimen: '0dp', string: '', integer: '0', bool: 'false', drawable: '#00000000']
        (value.keySet() + ['id']).each { type ->
            def fields = cl.loadClass("android.R\$${type}").declaredFields.findAll { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == int }
            // flagged (staged) APIs carry ids from a staging type (e.g. 0x01b7xxxx): skip them
            def typeByte = fields.countBy { (it.getInt(null) >> 16) & 0xff }.max { it.value }?.key
            fields.each { f ->
                if (have.contains("${type}/${f.name}".toString()) || ((f.getInt(null) >> 16) & 0xff) != typeByte) return
                def id = String.format('0x%08x', f.getInt(null))
                if (type == 'attr') defs << "  <attr name=\"${f.name}\"/>\n"
                else if (type == 'id') defs << "  <item type=\"id\" name=\"${f.name}\"/>\n"
                else defs << "  <${type} name=\"${f.name}\">${value[type]}</${type}>\n"
                defs << "  <public type=\"${type}\" name=\"${f.name}\" id=\"${id}\"/>\n"
            }
        }
        defs << '</resources>\n'
        def od = new File(target, 'android-overlay'); od.deleteDir(); new File(od, 'res/values').mkdirs()
        new File(od, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
        new File(od, 'res/values/public.xml').text = defs.toString()
        def op = new ProcessBuilder(['aapt', 'package', '-f', '-x', '-M', new File(od, 'AndroidManifest.xml').path, '-S', new File(od, 'res').path, '-F', overlay.path]).redirectErrorStream(true).start()
        def otext = op.inputStream.text; if (op.waitFor() != 0) throw new IllegalStateException("overlay aapt failed: ${otext}")
    }
    includes = [frameworkRes, overlay.path]
} else {
    def v = props['android.aapt.androidAllVersion'] ?: '14-robolectric-10818077'
    includes = [repoSystem.resolveArtifact(rsession, new ArtifactRequest(new AArtifact('org.robolectric', 'android-all', 'jar', v), repos, null)).artifact.file.path]
}
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-J', rDir.path, '-F', apk.path]
includes.each { cmd += ['-I', it] }
resDirs.each { cmd += ['-S', it.path] }
if (extra) cmd += ['--extra-packages', extra.join(':')]
cmd += ['--output-text-symbols', target.path]
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
new File(target, 'aapt-cmd.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def aaptOut = proc.inputStream.text
def rc = proc.waitFor()
new File(target, 'aapt.log').text = aaptOut
if (rc != 0) {
    log.error(aaptOut.readLines().take(40).join('\n'))
    throw new IllegalStateException("aapt failed (exit ${rc}); log: target/aapt.log, command: target/aapt-cmd.txt")
}
if (rMode != 'extra-packages') {
    def table = [:]                                      // "type name" -> [javaType, value] from the app's R.txt
    new File(target, 'R.txt').eachLine { l -> def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/; if (m.find()) table["${m.group(2)} ${m.group(3)}".toString()] = [m.group(1), m.group(4)] }
    def wanted = [:]                                     // package -> set of "type name"
    mainLibs.each { lib ->
        def (pkg, res, sc, File rtxt) = lib
        if (pkg == appPackage) return
        def set = wanted.computeIfAbsent(pkg) { new LinkedHashSet() }
        if (rtxt.exists()) rtxt.eachLine { l -> def m = l =~ /^int(?:\[\])? (\w+) (\w+) /; if (m.find()) set << "${m.group(1)} ${m.group(2)}".toString() }
        else set.addAll(table.keySet())                 // no R.txt: give it everything
    }
    wanted.each { pkg, set ->
        def byType = new TreeMap()
        set.each { k -> def v = table[k]; if (v) { def (type, name) = k.split(' '); byType.computeIfAbsent(type) { [] } << "        public static final ${v[0]} ${name} = ${v[1]};" } }
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n    private R() {}\n")
        byType.each { type, fields -> sb << "    public static final class ${type} {\n        private ${type}() {}\n" << fields.join('\n') << "\n    }\n" }
        sb << "}\n"
        def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
    }
}
project.addCompileSourceRoot(rDir.path)
// View binding classes (nl.torravio.wait.databinding.XBinding), made from the app's layouts as the
// Android build's viewBinding does: a public final field per view with an android:id (an <include>
// with an id gets the included layout's binding), getRoot(), inflate(...) and bind(View).
def bindingDir = new File(target, 'generated-sources/r/' + appPackage.replace('.', '/') + '/databinding')
def camel = { String s, boolean upper -> def parts = s.split('_').findAll { it }; def r = parts.collect { it[0].toUpperCase() + it.substring(1) }.join(''); upper ? r : (r ? r[0].toLowerCase() + r.substring(1) : r) }
def viewType = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView']) return "android.view.${tag}"
    if (tag == 'WebView') return 'android.webkit.WebView'
    "android.widget.${tag}"
}
def layoutFiles = [:]
appRes.listFiles()?.findAll { it.isDirectory() && it.name ==~ /layout(-.*)?/ }?.each { d -> d.listFiles().findAll { it.name.endsWith('.xml') }.each { f -> layoutFiles.putIfAbsent(f.name - '.xml', f) } }
def parsedLayouts = [:]
layoutFiles.each { name, f ->
    def x = new groovy.xml.XmlSlurper(false, false).parse(f)
    def views = new LinkedHashMap()                          // field -> [type, id, include layout]
    def walk
    walk = { node, boolean isRoot ->
        def tag = node.name()
        def attrs = node.attributes()
        def id = attrs['android:id']?.toString()
        if (id != null && id.startsWith('@')) {
            def idName = id.substring(id.indexOf('/') + 1)
            if (tag == 'include') {
                def lay = attrs['layout']?.toString()?.replace('@layout/', '')
                views.putIfAbsent(camel(idName, false), [null, idName, lay])
            } else if (tag != 'fragment' && !isRoot) {
                def t = tag == 'view' ? attrs['class']?.toString() : tag
                views.putIfAbsent(camel(idName, false), [viewType(t), idName, null])
            }
        }
        node.children().each { walk(it, false) }
    }
    walk(x, true)
    def rootTag = x.name()
    parsedLayouts[name] = [root: rootTag == 'merge' ? null : viewType(rootTag == 'view' ? x.@class.toString() : rootTag), views: views]
}
bindingDir.deleteDir(); bindingDir.mkdirs()
parsedLayouts.each { name, info ->
    def cls = camel(name, true) + 'Binding'
    def own = new File(appSrc, appPackage.replace('.', '/') + "/databinding/${cls}")
    if (new File(own.path + '.kt').exists() || new File(own.path + '.java').exists()) return   // hand-written: a caller needs its shape
    def rootType = info.root ?: 'android.view.View'
    def sb = new StringBuilder("package ${appPackage}.databinding;\n\n// Generated by build/aar.groovy from res/layout/${name}.xml\npublic final class ${cls} implements androidx.viewbinding.ViewBinding {\n")
    sb << "    private final ${rootType} rootView;\n"
    info.views.each { field, v -> sb << "    public final ${v[2] != null ? camel(v[2], true) + 'Binding' : v[0]} ${field};\n" }
    sb << "\n    private ${cls}(${rootType} rootView${info.views.collect { field, v -> ", ${v[2] != null ? camel(v[2], true) + 'Binding' : v[0]} ${field}" }.join('')}) {\n        this.rootView = rootView;\n"
    info.views.each { field, v -> sb << "        this.${field} = ${field};\n" }
    sb << "    }\n\n    @Override public ${rootType} getRoot() { return rootView; }\n\n"
    if (info.root != null) {
        sb << "    public static ${cls} inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n"
        sb << "    public static ${cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n"
        sb << "        android.view.View root = inflater.inflate(${appPackage}.R.layout.${name}, parent, false);\n        if (attachToParent) parent.addView(root);\n        return bind(root);\n    }\n\n"
    } else {
        sb << "    public static ${cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n"
        sb << "        inflater.inflate(${appPackage}.R.layout.${name}, parent);\n        return bind(parent);\n    }\n\n"
    }
    sb << "    public static ${cls} bind(android.view.View rootView) {\n"
    info.views.each { field, v ->
        if (v[2] != null) {
            def inc = parsedLayouts[v[2]]
            sb << "        android.view.View ${field}View = rootView.findViewById(${appPackage}.R.id.${v[1]});\n"
            sb << "        if (${field}View == null) throw new NullPointerException(\"Missing required view with ID: ${v[1]}\");\n"
            sb << "        ${camel(v[2], true)}Binding ${field} = ${camel(v[2], true)}Binding.bind(${field}View);\n"
        } else {
            sb << "        ${v[0]} ${field} = rootView.findViewById(${appPackage}.R.id.${v[1]});\n"
            sb << "        if (${field} == null) throw new NullPointerException(\"Missing required view with ID: ${v[1]}\");\n"
        }
    }
    sb << "        return new ${cls}((${rootType}) rootView${info.views.keySet().collect { ", ${it}" }.join('')});\n    }\n}\n"
    new File(bindingDir, cls + '.java').text = sb.toString()
}
log.info("aapt: ${apk.name} + R.java (${rMode}) for ${mainLibs.collect { it[0] }.unique().size() + 1} packages, ${System.currentTimeMillis() - t0} ms")

// ------------------------------------------------------------------ D. Robolectric
def testClasses = new File(project.build.testOutputDirectory)
def cfg = new File(testClasses, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = manifest.absolutePath
p['android_resource_apk'] = apk.absolutePath
p['android_custom_package'] = appPackage
cfg.withOutputStream { p.store(it, 'generated by build/aar.groovy') }
if (androidAll) {
    def deps = new Properties()
    deps["${androidAll.groupId}:${androidAll.artifactId}:${androidAll.version}".toString()] = androidAll.file.absolutePath
    new File(testClasses, 'robolectric-deps.properties').withOutputStream { deps.store(it, 'android-all from the Maven repo') }
}
