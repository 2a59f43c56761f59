/*
 * The binding classes that the Android build's view binding and data binding compilers make from the layouts,
 * for the Maven build (no Android Gradle plugin). JDK 17 runs this file directly:
 *
 *   java tools/BindingGen.java <resDir> <outDir> <package> <javaSrcDirs> <strippedResDir>
 *
 * Reads <resDir>/layout/*.xml and writes Java sources to <outDir>:
 * - <package>.databinding.XxxBinding per layout: view binding (implements ViewBinding), or data binding
 *   (extends ViewDataBinding) for a layout whose root is <layout>; tools:viewBindingIgnore="true" skips one;
 * - <package>.BR, <package>.DataBinderMapperImpl and androidx.databinding.DataBinderMapperImpl, which
 *   DataBindingUtil loads, androidx.databinding.DataBindingComponent (empty: adapters are static), and
 *   <package>.databinding.BindingExpressions (property reads, automatic setters).
 * Data binding expressions: @{variable.property.property} (null-safe); on android:text the value's text, and
 * @={variable.property} there also writes the typed text back to the property (two-way); else
 * the @BindingAdapter("attr") found in <javaSrcDirs> (':'-separated; static Java, Kotlin top-level, object or
 * companion members), else the view's setAttr(value).
 * aapt 1 cannot link <layout> files (<data>, @{...} values, adapter-only attributes), so <resDir> is copied to
 * <strippedResDir> with each of them cut down as the Android build does before linking: the inner view tree
 * without <data> and @{...} attributes, its root tagged "layout/<name>_0" and each other bound view without an
 * id tagged "binding_<n>".
 */
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class BindingGen {
    static final String ANDROID = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools",
            XMLNS = "http://www.w3.org/2000/xmlns/";
    static final Map<String, String> KT_PRIMS = Map.of("Int", "int", "Long", "long", "Boolean", "boolean", "Float", "float",
            "Double", "double", "Short", "short", "Byte", "byte", "Char", "char");
    static final Map<String, String> KT_TYPES = Map.of("String", "java.lang.String", "CharSequence", "java.lang.CharSequence",
            "Any", "java.lang.Object", "Number", "java.lang.Number", "List", "java.util.List", "MutableList", "java.util.List",
            "Map", "java.util.Map", "Set", "java.util.Set", "Collection", "java.util.Collection");
    static final Set<String> JAVA_LANG = Set.of("String", "CharSequence", "Object", "Number", "Integer", "Long", "Boolean",
            "Float", "Double", "Short", "Byte", "Character");
    static String pkg;
    static final Map<String, Layout> layouts = new TreeMap<>();
    static final Map<String, Adapter> adapters = new HashMap<>();

    /** A static @BindingAdapter method with one attribute: call(view, value). */
    record Adapter(String call, String viewType, String valueType) {}

    /** A view with an id (a field), or with data binding expressions (attr -> expression), or the root. */
    static class Bound {
        String type, idRef, field, include;
        boolean root;
        int tag;
        final Map<String, String> exprs = new LinkedHashMap<>();
        /** The @={...} expression of android:text, or null. */
        String twoWay;
    }

    static class Layout {
        String name, cls;
        boolean data, merge;
        Element rootEl;
        final List<Bound> views = new ArrayList<>();
        final Map<String, String> vars = new LinkedHashMap<>();
    }

    public static void main(String[] args) throws Exception {
        Path res = Path.of(args[0]), out = Path.of(args[1]), stripped = Path.of(args[4]);
        pkg = args[2];
        try {
            for (Path dir : List.of(out, stripped)) clean(dir);
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.filter(Files::isRegularFile).toList())
                    Files.copy(p, Files.createDirectories(stripped.resolve(res.relativize(p)).getParent()).resolve(p.getFileName()));
            }
            for (String src : args[3].split(java.io.File.pathSeparator)) scanAdapters(Path.of(src));
            Path dir = res.resolve("layout");
            if (Files.isDirectory(dir)) try (Stream<Path> s = Files.list(dir)) {
                for (Path p : s.filter(p -> p.toString().endsWith(".xml")).sorted().toList()) {
                    Layout l = parse(p);
                    if (l != null) layouts.put(l.name, l);
                }
            }
            for (Layout l : layouts.values()) {
                write(out, pkg + ".databinding." + l.cls, l.data ? dataBinding(l) : viewBinding(l));
                if (l.data) strip(l, stripped.resolve("layout/" + l.name + ".xml"));
            }
            writeSupport(out);
        } catch (IllegalArgumentException e) {
            System.err.println("BindingGen: " + e.getMessage());
            System.exit(1);
        }
    }

    // ---- layouts ----

    static Layout parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element top = f.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        Layout l = new Layout();
        l.name = file.getFileName().toString().replaceFirst("\\.xml$", "");
        l.cls = camel(l.name, true) + "Binding";
        l.data = top.getTagName().equals("layout");
        if (!l.data && "true".equals(top.getAttributeNS(TOOLS, "viewBindingIgnore"))) return null;
        l.rootEl = top;
        if (l.data) {
            Map<String, String> imports = new HashMap<>();
            l.rootEl = null;
            for (Element c : children(top)) {
                if (!c.getTagName().equals("data")) l.rootEl = c;
                else for (Element d : children(c)) {
                    String t = d.getAttribute("type");
                    if (d.getTagName().equals("import"))
                        imports.put(d.hasAttribute("alias") ? d.getAttribute("alias") : t.substring(t.lastIndexOf('.') + 1), t);
                    else if (d.getTagName().equals("variable")) l.vars.put(d.getAttribute("name"), t);
                }
            }
            if (l.rootEl == null || l.rootEl.getTagName().equals("merge")) fail(l, "a <layout> needs one view root (no <merge>)");
            l.vars.replaceAll((n, t) -> Pattern.compile("(?<![.\\w])\\w+").matcher(t)
                    .replaceAll(m -> Matcher.quoteReplacement(imports.getOrDefault(m.group(), m.group()))));
            if (l.vars.size() > 60) fail(l, "too many variables");
        }
        l.merge = l.rootEl.getTagName().equals("merge");
        walk(l.rootEl, l, true);
        return l;
    }

    /** Collects the ids and expressions of e and its descendants; on data binding layouts also strips e. */
    static void walk(Element e, Layout l, boolean root) {
        Bound b = new Bound();
        b.root = root;
        b.type = viewType(e);
        String id = e.getAttributeNS(ANDROID, "id");
        if (id.matches("@\\+?(android:)?id/\\w+") && !e.getTagName().equals("merge")) {
            String name = id.substring(id.indexOf('/') + 1);
            b.idRef = (id.contains("android:") ? "android.R.id." : pkg + ".R.id.") + name;
            b.field = camel(name, false);
            if (l.views.stream().anyMatch(v -> b.field.equals(v.field))) b.field = b.idRef = null; // the first one wins
        }
        if (e.getTagName().equals("include")) b.include = e.getAttribute("layout").replaceFirst("^@layout/", "");
        if (l.data) {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) attrs.item(i);
                String v = a.getValue().trim();
                if (!v.startsWith("@{") && !v.startsWith("@={")) continue;
                String key = ANDROID.equals(a.getNamespaceURI()) ? "android:" + a.getLocalName() : a.getLocalName();
                boolean twoWay = v.startsWith("@={") && key.equals("android:text");
                if ((v.startsWith("@={") && !twoWay) || !v.endsWith("}") || b.include != null)
                    fail(l, "unsupported binding " + a.getName() + "=\"" + v + "\" (write @{variable.property} on a view)");
                b.exprs.put(key, v.substring(twoWay ? 3 : 2, v.length() - 1).trim());
                if (twoWay) b.twoWay = b.exprs.get(key);
                e.removeAttributeNode(a);
            }
            if (root) e.setAttributeNS(ANDROID, "android:tag", "layout/" + l.name + "_0");
            else if (b.field == null && !b.exprs.isEmpty()) {
                b.tag = (int) l.views.stream().filter(v -> v.tag > 0).count() + 1;
                e.setAttributeNS(ANDROID, "android:tag", "binding_" + b.tag);
            }
        }
        if (root || b.field != null || b.include != null || !b.exprs.isEmpty()) l.views.add(b);
        for (Element c : children(e)) walk(c, l, false);
    }

    static String viewType(Element e) {
        String t = e.getTagName().equals("view") ? e.getAttribute("class") : e.getTagName();
        if (t.contains(".")) return t.replace('$', '.');
        return switch (t) {
            case "View", "merge", "include", "fragment" -> "android.view.View";
            case "ViewStub", "SurfaceView", "TextureView" -> "android.view." + t;
            case "WebView" -> "android.webkit.WebView";
            default -> "android.widget." + t;
        };
    }

    static boolean isData(String layout) {
        return layout != null && layouts.containsKey(layout) && layouts.get(layout).data;
    }

    static String fieldType(Bound b) {
        Layout inc = b.include == null ? null : layouts.get(b.include);
        return inc != null ? pkg + ".databinding." + inc.cls : b.type;
    }

    static Bound rootOf(Layout l) {
        return l.views.stream().filter(v -> v.root).findFirst().orElseThrow();
    }

    static void strip(Layout l, Path out) throws Exception {
        NamedNodeMap attrs = l.rootEl.getParentNode().getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (XMLNS.equals(a.getNamespaceURI()) && !l.rootEl.hasAttribute(a.getName()))
                l.rootEl.setAttributeNS(XMLNS, a.getName(), a.getValue());
        }
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        d.appendChild(d.importNode(l.rootEl, true));
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out.toFile()));
    }

    // ---- view binding ----

    static String viewBinding(Layout l) {
        String r = pkg + ".R.layout." + l.name, rootType = rootOf(l).type;
        List<Bound> fields = l.views.stream().filter(v -> v.field != null).toList();
        StringBuilder s = header(pkg + ".databinding", l.name);
        s.append("public final class ").append(l.cls).append(" implements androidx.viewbinding.ViewBinding {\n");
        s.append("  private final ").append(rootType).append(" bindingRoot;\n");
        for (Bound b : fields) s.append("  public final ").append(fieldType(b)).append(' ').append(b.field).append(";\n");
        s.append("\n  private ").append(l.cls).append('(').append(rootType).append(" bindingRoot");
        for (Bound b : fields) s.append(", ").append(fieldType(b)).append(' ').append(b.field);
        s.append(") {\n    this.bindingRoot = bindingRoot;\n");
        for (Bound b : fields) s.append("    this.").append(b.field).append(" = ").append(b.field).append(";\n");
        s.append("  }\n\n  @Override\n  public ").append(rootType).append(" getRoot() {\n    return bindingRoot;\n  }\n\n");
        if (l.merge) s.append("""
                  public static %1$s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
                    if (parent == null) throw new NullPointerException("parent");
                    inflater.inflate(%2$s, parent);
                    return bind(parent);
                  }
                """.formatted(l.cls, r));
        else s.append("""
                  public static %1$s inflate(android.view.LayoutInflater inflater) {
                    return inflate(inflater, null, false);
                  }

                  public static %1$s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
                    android.view.View root = inflater.inflate(%2$s, parent, false);
                    if (attachToParent) parent.addView(root);
                    return bind(root);
                  }
                """.formatted(l.cls, r));
        s.append("\n  public static ").append(l.cls).append(" bind(android.view.View rootView) {\n");
        StringBuilder find = new StringBuilder(), ctorArgs = new StringBuilder("(" + rootType + ") rootView");
        for (Bound b : fields) {
            Layout inc = b.include == null ? null : layouts.get(b.include);
            String t = inc != null ? "android.view.View" : b.type, local = inc != null ? b.field + "View" : b.field;
            if (b.root) { ctorArgs.append(", (").append(b.type).append(") rootView"); continue; }
            ctorArgs.append(", ").append(inc != null ? "binding_" + b.field : b.field);
            if (inc != null && inc.merge) { // the included <merge> children sit in this layout's tree
                find.append("      ").append(fieldType(b)).append(" binding_").append(b.field).append(" = ")
                        .append(fieldType(b)).append(".bind(rootView);\n");
                continue;
            }
            find.append("      id = ").append(b.idRef).append(";\n      ").append(t).append(' ').append(local)
                    .append(" = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);\n      if (")
                    .append(local).append(" == null) {\n        break missingId;\n      }\n");
            if (inc != null) find.append("      ").append(fieldType(b)).append(" binding_").append(b.field).append(" = ")
                    .append(fieldType(b)).append(".bind(").append(local).append(");\n");
        }
        String ret = "return new " + l.cls + "(" + ctorArgs + ");\n";
        if (!find.toString().contains("break missingId")) s.append("""
                    if (rootView == null) throw new NullPointerException("rootView");
                %s    %s  }
                }
                """.formatted(find.toString().replace("      ", "    "), ret));
        else s.append("""
                    int id;
                    missingId: {
                %s      %s    }
                    String missingId = rootView.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                  }
                }
                """.formatted(find, ret));
        return s.toString();
    }

    // ---- data binding ----

    static String dataBinding(Layout l) {
        String r = pkg + ".R.layout." + l.name, base = "androidx.databinding.ViewDataBinding";
        List<String> vars = new ArrayList<>(l.vars.keySet());
        List<Bound> includes = l.views.stream().filter(v -> v.field != null && isData(v.include)).toList();
        for (Bound b : l.views)
            if (b.include != null && b.field == null && isData(b.include))
                fail(l, "an <include> of the data binding layout " + b.include + " needs an android:id");
        StringBuilder s = header(pkg + ".databinding", l.name);
        s.append("public class ").append(l.cls).append(" extends ").append(base).append(" {\n");
        for (Bound b : l.views) {
            if (b.field != null) s.append("  public final ").append(fieldType(b)).append(' ').append(b.field).append(";\n");
            else if (!b.exprs.isEmpty()) s.append("  private final ").append(b.type).append(" mboundView").append(b.tag).append(";\n");
        }
        for (String v : vars) s.append("  private ").append(l.vars.get(v)).append(" m").append(cap(v)).append(";\n");
        s.append("  private long mDirtyFlags;\n\n  public ").append(l.cls)
                .append("(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {\n")
                .append("    super(bindingComponent, root, 0);\n");
        for (Bound b : l.views) { // includes first: a bound include clears its own tags
            if (b.field != null && b.include != null && layouts.containsKey(b.include))
                s.append("    this.").append(b.field).append(" = ").append(fieldType(b))
                        .append(layouts.get(b.include).merge ? ".bind(root);\n" : ".bind(root.findViewById(" + b.idRef + "));\n")
                        .append(isData(b.include) ? "    setContainedBinding(this." + b.field + ");\n" : "");
        }
        for (Bound b : l.views) {
            if (b.field != null && b.include != null && layouts.containsKey(b.include)) continue;
            if (b.field != null) s.append("    this.").append(b.field).append(" = ")
                    .append(b.root ? "(" + b.type + ") root" : "root.findViewById(" + b.idRef + ")").append(";\n");
            else if (!b.exprs.isEmpty()) s.append("    this.mboundView").append(b.tag).append(" = ").append(b.root
                    ? "(" + b.type + ") root;\n"
                    : "root.findViewWithTag(\"binding_" + b.tag + "\");\n    this.mboundView" + b.tag + ".setTag(null);\n");
        }
        for (Bound b : l.views) { // two-way android:text: the typed text goes back to the property
            if (b.twoWay == null) continue;
            String[] path = b.twoWay.split("\\s*\\.\\s*");
            if (path.length < 2 || !l.vars.containsKey(path[0]))
                fail(l, "unsupported two-way expression @={" + b.twoWay + "} (write @={variable.property})");
            String target = "m" + cap(path[0]);
            for (int i = 1; i < path.length - 1; i++) target = "BindingExpressions.get(" + target + ", \"" + path[i] + "\")";
            s.append("    ((android.widget.TextView) ").append(b.field != null ? "this." + b.field : "this.mboundView" + b.tag)
                    .append(").addTextChangedListener(new android.text.TextWatcher() {\n")
                    .append("      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}\n")
                    .append("      public void onTextChanged(CharSequence s, int start, int before, int count) {}\n")
                    .append("      public void afterTextChanged(android.text.Editable s) {\n")
                    .append("        BindingExpressions.put(").append(target).append(", \"").append(path[path.length - 1])
                    .append("\", s.toString());\n      }\n    });\n");
        }
        s.append("    root.setTag(null);\n    setRootTag(root);\n    invalidateAll();\n  }\n\n");
        s.append("""
                  public static %1$s inflate(android.view.LayoutInflater inflater) {
                    return inflateInternal(inflater, %2$s, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
                  }

                  public static %1$s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
                    return inflateInternal(inflater, %2$s, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
                  }

                  public static %1$s bind(android.view.View view) {
                    return (%1$s) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, %2$s);
                  }

                """.formatted(l.cls, r));
        StringBuilder setVar = new StringBuilder();
        for (int i = 0; i < vars.size(); i++) {
            String v = vars.get(i), t = l.vars.get(v), box = box(t);
            s.append("""
                      public void set%1$s(%2$s %3$s) {
                        this.m%1$s = %3$s;
                        synchronized (this) {
                          mDirtyFlags |= 0x%4$xL;
                        }
                        notifyPropertyChanged(%5$s.BR.%3$s);
                        super.requestRebind();
                      }

                      public %2$s get%1$s() {
                        return m%1$s;
                      }

                    """.formatted(cap(v), t, v, 1L << i, pkg));
            setVar.append("    if (").append(pkg).append(".BR.").append(v).append(" == variableId) {\n      set").append(cap(v))
                    .append(box.equals(t) ? "((" + t.replaceAll("<.*>", "") + ") variable" : "(safeUnbox((" + box + ") variable)")
                    .append(");\n      return true;\n    }\n");
        }
        s.append("  @Override\n  public boolean setVariable(int variableId, Object variable) {\n").append(setVar)
                .append("    return false;\n  }\n\n  @Override\n  public boolean hasPendingBindings() {\n")
                .append("    synchronized (this) {\n      if (mDirtyFlags != 0) return true;\n    }\n");
        for (Bound b : includes) s.append("    if (").append(b.field).append(".hasPendingBindings()) return true;\n");
        s.append("    return false;\n  }\n\n  @Override\n  public void invalidateAll() {\n    synchronized (this) {\n")
                .append("      mDirtyFlags = 0x").append(Long.toHexString((1L << (vars.size() + 1)) - 1)).append("L;\n    }\n");
        for (Bound b : includes) s.append("    ").append(b.field).append(".invalidateAll();\n");
        s.append("    requestRebind();\n  }\n\n  @Override\n  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n")
                .append("    return false;\n  }\n\n  @Override\n  protected void executeBindings() {\n    long dirtyFlags;\n")
                .append("    synchronized (this) {\n      dirtyFlags = mDirtyFlags;\n      mDirtyFlags = 0;\n    }\n");
        for (Bound b : l.views) {
            String view = b.field != null ? "this." + b.field : "this.mboundView" + b.tag;
            for (Map.Entry<String, String> x : b.exprs.entrySet()) {
                String[] path = x.getValue().split("\\s*\\.\\s*");
                if (!x.getValue().matches("\\w+(\\s*\\.\\s*\\w+)*") || !l.vars.containsKey(path[0]))
                    fail(l, "unsupported expression or unknown variable @{" + x.getValue() + "} (write @{variable.property.property})");
                String value = "m" + cap(path[0]);
                for (int i = 1; i < path.length; i++) value = "BindingExpressions.get(" + value + ", \"" + path[i] + "\")";
                Adapter a = adapters.get(x.getKey());
                String call = a != null ? a.call + "((" + a.viewType + ") " + view + ", " + convert(value, a.valueType) + ")"
                        : x.getKey().equals("android:text") ? view + ".setText(BindingExpressions.text(" + value + "))"
                        : "BindingExpressions.set(" + view + ", \"set" + cap(x.getKey().replaceFirst("^android:", "")) + "\", " + value + ")";
                s.append("    if ((dirtyFlags & 0x").append(Long.toHexString(1L << vars.indexOf(path[0]))).append("L) != 0) {\n      ")
                        .append(call).append(";\n    }\n");
            }
        }
        for (Bound b : includes) s.append("    executeBindingsOn(").append(b.field).append(");\n");
        return s.append("  }\n}\n").toString();
    }

    static String convert(String value, String type) {
        if (!box(type).equals(type)) return "safeUnbox((" + box(type) + ") " + value + ")";
        return type.equals("java.lang.Object") ? value : "(" + type + ") " + value;
    }

    static String box(String t) {
        return switch (t) {
            case "int" -> "java.lang.Integer";
            case "char" -> "java.lang.Character";
            case "boolean", "long", "float", "double", "short", "byte" -> "java.lang." + cap(t);
            default -> t;
        };
    }

    // ---- BR, mappers, expression helpers ----

    static void writeSupport(Path out) throws Exception {
        List<Layout> data = layouts.values().stream().filter(l -> l.data).toList();
        List<String> names = new ArrayList<>(List.of("_all"));
        data.stream().flatMap(l -> l.vars.keySet().stream()).distinct().sorted().forEach(names::add);
        StringBuilder br = header(pkg, null).append("public class BR {\n");
        for (int i = 0; i < names.size(); i++) br.append("  public static final int ").append(names.get(i)).append(" = ").append(i).append(";\n");
        write(out, pkg + ".BR", br.append("}\n").toString());

        StringBuilder binders = new StringBuilder(), ids = new StringBuilder();
        for (Layout l : data) {
            binders.append("""
                          case %1$s.R.layout.%2$s:
                            if ("layout/%2$s_0".equals(tag)) return new %1$s.databinding.%3$s(component, view);
                            throw new IllegalArgumentException(tag == null ? "view must have a tag" : "The tag for %2$s is invalid. Received: " + tag);
                    """.formatted(pkg, l.name, l.cls));
            ids.append("      case \"layout/").append(l.name).append("_0\": return ").append(pkg).append(".R.layout.").append(l.name).append(";\n");
        }
        write(out, pkg + ".DataBinderMapperImpl", header(pkg, null).append("""
                public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
                  private static final String[] BR_NAMES = {%s};

                  @Override
                  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
                    Object tag = view.getTag();
                    switch (layoutId) {
                %s    }
                    return null;
                  }

                  @Override
                  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {
                    return null;
                  }

                  @Override
                  public int getLayoutId(String tag) {
                    if (tag == null) return 0;
                    switch (tag) {
                %s    }
                    return 0;
                  }

                  @Override
                  public String convertBrIdToString(int id) {
                    return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
                  }
                }
                """.formatted(names.stream().map(n -> "\"" + n + "\"").collect(Collectors.joining(", ")), binders, ids)).toString());
        write(out, "androidx.databinding.DataBinderMapperImpl", header("androidx.databinding", null).append("""
                public class DataBinderMapperImpl extends MergedDataBinderMapper {
                  DataBinderMapperImpl() {
                    addMapper(new %s.DataBinderMapperImpl());
                  }
                }
                """.formatted(pkg)).toString());
        write(out, "androidx.databinding.DataBindingComponent", header("androidx.databinding", null)
                .append("public interface DataBindingComponent {\n}\n").toString());
        write(out, pkg + ".databinding.BindingExpressions", header(pkg + ".databinding", null).append("""
                import java.lang.reflect.Array;
                import java.lang.reflect.InvocationTargetException;
                import java.lang.reflect.Method;
                import java.lang.reflect.Modifier;
                import java.util.ArrayList;
                import java.util.Collections;
                import java.util.List;

                /** What the data binding classes evaluate: properties of variables, texts and automatic setters. */
                public final class BindingExpressions {
                  private BindingExpressions() {}

                  /** o.name as a Kotlin or Java property (getName(), isName(), name() or a public field); null if o is null. */
                  public static Object get(Object o, String name) {
                    if (o == null) return null;
                    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    for (String m : new String[] {"get" + cap, "is" + cap, name}) {
                      Method method = find(o.getClass(), m);
                      if (method != null) return invoke(method, o);
                    }
                    try {
                      return o.getClass().getField(name).get(o);
                    } catch (ReflectiveOperationException e) {
                      throw new IllegalStateException("No property " + name + " on " + o.getClass().getName(), e);
                    }
                  }

                  /** The text android:text shows for a value. */
                  public static CharSequence text(Object value) {
                    return value == null || value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
                  }

                  /** view.setter(value), the one-argument setter that takes the value (null gives a primitive's default). */
                  public static void set(Object view, String setter, Object value) {
                    for (Method m : view.getClass().getMethods()) {
                      Class<?>[] p = m.getParameterTypes();
                      if (!m.getName().equals(setter) || p.length != 1) continue;
                      Object zero = p[0].isPrimitive() ? Array.get(Array.newInstance(p[0], 1), 0) : null;
                      if (value != null && !(zero != null ? zero.getClass() : p[0]).isInstance(value)) continue;
                      invoke(find(view.getClass(), setter, p), view, value == null ? zero : value);
                      return;
                    }
                    throw new IllegalStateException("No " + setter + " on " + view.getClass().getName() + " for " + value);
                  }

                  /** o.name = text through its setter (a two-way android:text); nothing when o is null. */
                  public static void put(Object o, String name, String text) {
                    if (o == null) return;
                    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    for (Method m : o.getClass().getMethods()) {
                      Class<?>[] p = m.getParameterTypes();
                      if (m.getName().equals(setter) && p.length == 1 && (p[0] == String.class || p[0] == CharSequence.class)) {
                        invoke(find(o.getClass(), setter, p), o, text);
                        return;
                      }
                    }
                    throw new IllegalStateException("No " + setter + "(String) on " + o.getClass().getName());
                  }

                  /** The public method, through a public class or interface when c is not public (a JDK list, say). */
                  private static Method find(Class<?> c, String name, Class<?>... params) {
                    Method m;
                    try {
                      m = c.getMethod(name, params);
                    } catch (NoSuchMethodException e) {
                      return null;
                    }
                    if (Modifier.isPublic(m.getDeclaringClass().getModifiers())) return m;
                    List<Class<?>> types = new ArrayList<>();
                    for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                      types.add(k);
                      Collections.addAll(types, k.getInterfaces());
                    }
                    for (Class<?> t : types) {
                      if (!Modifier.isPublic(t.getModifiers())) continue;
                      try {
                        return t.getMethod(name, params);
                      } catch (NoSuchMethodException e) {
                        // look further up
                      }
                    }
                    m.setAccessible(true); // an app class that is not public
                    return m;
                  }

                  private static Object invoke(Method m, Object target, Object... args) {
                    try {
                      return m.invoke(target, args);
                    } catch (InvocationTargetException e) {
                      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                      throw new IllegalStateException(e);
                    }
                  }
                }
                """).toString());
    }

    // ---- @BindingAdapter methods in the app's sources ----

    static void scanAdapters(Path src) throws Exception {
        Pattern ann = Pattern.compile("@BindingAdapter\\s*\\(\\s*(?:value\\s*=\\s*)?[\\[{]?\\s*\"([^\"]+)\"\\s*[\\]}]?\\s*\\)");
        Pattern ktFun = Pattern.compile("fun\\s+(?:<[^>]*>\\s*)?(?:([\\w.]+)\\.)?(\\w+)\\s*\\(");
        Pattern javaFun = Pattern.compile("static\\s+[\\w.<>\\[\\]]+\\s+(\\w+)\\s*\\(");
        if (!Files.isDirectory(src)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).toList();
        }
        for (Path file : files) {
            String text = Files.readString(file);
            if (!text.contains("@BindingAdapter")) continue;
            boolean kt = file.toString().endsWith(".kt");
            Matcher pm = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)").matcher(text);
            String filePkg = pm.find() ? pm.group(1) : "";
            Map<String, String> imports = new HashMap<>();
            Matcher im = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+)(?:\\s+as\\s+(\\w+))?").matcher(text);
            while (im.find()) imports.put(im.group(2) != null ? im.group(2) : im.group(1).replaceFirst(".*\\.", ""), im.group(1));
            String fileName = file.getFileName().toString().replaceFirst("\\.\\w+$", "");
            Matcher jvmName = Pattern.compile("@file:JvmName\\(\"(\\w+)\"\\)").matcher(text);
            Matcher m = ann.matcher(text);
            while (m.find()) {
                Matcher f = (kt ? ktFun : javaFun).matcher(text);
                if (!f.find(m.end())) continue;
                int open = f.end(), close = open, depth = 1;
                while (depth > 0) {
                    char c = text.charAt(close++);
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                }
                List<String> params = new ArrayList<>();
                if (kt && f.group(1) != null) params.add(f.group(1));
                for (String p : splitTopLevel(text.substring(open, close - 1))) {
                    p = p.replaceAll("@\\w+(\\([^)]*\\))?|\\bfinal\\b", "").replaceFirst("=.*", "").trim();
                    if (!p.isEmpty()) params.add(kt ? p.substring(p.indexOf(':') + 1).trim() : p.substring(0, p.lastIndexOf(' ')).trim());
                }
                if (params.size() != 2) continue;
                String owner, name = f.group(kt ? 2 : 1);
                if (!kt) owner = filePkg + "." + fileName;
                else if (braceDepth(text, m.start()) == 0) owner = filePkg + "." + (jvmName.find(0) ? jvmName.group(1) : fileName + "Kt");
                else { // an object or companion object member: static with @JvmStatic, else through its instance
                    Matcher o = Pattern.compile("(companion\\s+)?object\\s*(\\w*)").matcher(text.substring(0, m.start()));
                    String obj = null, companion = null;
                    while (o.find()) { obj = o.group(2); companion = o.group(1); }
                    if (obj == null) continue;
                    int from = Math.max(Math.max(text.lastIndexOf('}', m.start()), text.lastIndexOf('{', m.start())), 0);
                    boolean jvmStatic = text.substring(from, f.start()).contains("@JvmStatic");
                    if (companion != null) {
                        Matcher c = Pattern.compile("class\\s+(\\w+)").matcher(text.substring(0, m.start()));
                        String outer = null;
                        while (c.find()) outer = c.group(1);
                        owner = filePkg + "." + outer + (jvmStatic ? "" : "." + (obj.isEmpty() ? "Companion" : obj));
                    } else owner = filePkg + "." + obj + (jvmStatic ? "" : ".INSTANCE");
                }
                adapters.put(m.group(1).replaceFirst("^(?!android:)\\w+:", ""), new Adapter(owner + "." + name,
                        javaType(params.get(0), filePkg, imports, kt), javaType(params.get(1), filePkg, imports, kt)));
            }
        }
    }

    static String javaType(String t, String filePkg, Map<String, String> imports, boolean kt) {
        boolean nullable = t.endsWith("?");
        t = t.replaceAll("<.*>|\\?", "").trim();
        if (kt && KT_PRIMS.containsKey(t)) return nullable ? box(KT_PRIMS.get(t)) : KT_PRIMS.get(t);
        if (kt && KT_TYPES.containsKey(t)) return KT_TYPES.get(t);
        if (!box(t).equals(t) || t.endsWith("]")) return t;
        String head = t.replaceFirst("\\..*", "");
        if (imports.containsKey(head)) return imports.get(head) + t.substring(head.length());
        if (Character.isLowerCase(head.charAt(0))) return t;
        return JAVA_LANG.contains(head) ? "java.lang." + t : filePkg + "." + t;
    }

    static List<String> splitTopLevel(String s) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<' || c == '(') depth++;
            else if ((c == '>' && s.charAt(i - 1) != '-') || c == ')') depth--;
            else if (c == ',' && depth == 0) { parts.add(s.substring(start, i)); start = i + 1; }
        }
        parts.add(s.substring(start));
        return parts;
    }

    static int braceDepth(String text, int end) {
        int depth = 0;
        for (int i = 0; i < end; i++) depth += text.charAt(i) == '{' ? 1 : text.charAt(i) == '}' ? -1 : 0;
        return depth;
    }

    // ---- helpers ----

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) list.add(c);
        return list;
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("[^A-Za-z0-9]+")) if (!p.isEmpty()) b.append(b.length() == 0 ? p : cap(p));
        return upper ? cap(b.toString()) : Character.toLowerCase(b.charAt(0)) + b.substring(1);
    }

    static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static StringBuilder header(String packageName, String layout) {
        return new StringBuilder("// Generated by tools/BindingGen.java").append(layout == null ? "" : " from layout/" + layout + ".xml")
                .append(". Do not edit.\npackage ").append(packageName).append(";\n\n");
    }

    static void write(Path out, String cls, String text) throws Exception {
        Path p = out.resolve(cls.replace('.', '/') + ".java");
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    static void clean(Path dir) throws Exception {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static void fail(Layout l, String message) {
        throw new IllegalArgumentException("layout/" + l.name + ".xml: " + message);
    }
}
