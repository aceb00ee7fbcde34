package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Base for XML output that tracks namespace prefixes in a chain of scopes; the root context starts
 * from the empty scope with no parent.
 */
public abstract class AbstractXmlWriter extends Writer {
	/**
	 * Its scope is replaced as prefixes are declared and stays replaced for later writes.
	 */
	protected NamespaceNode context;

	public AbstractXmlWriter() {
		context = new NamespaceNode(null, ChainedStrings.EMPTY, null);
	}

	public abstract void writeAttribute(String name, String value)
		throws IOException;
	
	public final void writeQualifiedAttribute(
		String namespace,
		String name,
		String value)
		throws IOException {
	
		if (namespace == null || "".equals(namespace)) {
			// no namespace, use default
			writeAttribute(name, value);
		}
		else {
			// get the lexical qualifier and check namespace consistency
			String qualifier;
			// A namespace that has no prefix, or only the empty default prefix, cannot qualify an
			// attribute, so a fresh prefix is declared.
			if ((qualifier = context.scope.lookupKey(namespace)) == null
				|| qualifier.equals("")) {
	
				// Worked example: with p0 and p1 already bound, the new prefix is p2. The new
				// level stays on the context, so later attributes in this namespace reuse it.
				int i = 0;
				// Tries p0, p1, p2 and so on until a prefix is found that is not bound anywhere in
				// the current scope.
				do {
					qualifier = new StringBuffer("p").append(i++).toString();
				} while (context.scope.lookup(qualifier) != null);
				// declare next level
				context.scope = new ChainedStrings(context.scope, qualifier, namespace);
	
				// write the declaration of the new prefix
				writeAttribute(new StringBuffer("xmlns:").append(qualifier).toString(), namespace);
			}
			// Attributes in a namespace are always written with a prefix, because a default
			// namespace does not apply to attribute names.
			writeAttribute(new StringBuffer().append(qualifier).append(":").append(name).toString(), value);
		}
	}
	
	/** Write an element without creating a context (useful if writing namespaced content). */
	public final void writeNamespaced(ChainedStrings scope, String namespace, String name)
		throws IOException {
	
		// A null scope means the current context scope, and a null namespace is treated as no
		// namespace.
		if (scope == null) scope = context.scope;
		if (namespace == null) namespace = "";
	
		// ensure scope is valid
		String prefix;
		String ns;
		// When the namespace has no prefix yet, it is bound as the default namespace in a new
		// scope level.
		if ((ns = scope.lookupKey(namespace)) == null) {
			scope = new ChainedStrings(scope, "", namespace);
			ns = "";
		}
	
		// qualify the name
		String qualified;
		// An empty prefix gives the bare name; prefix "a" with name "item" gives "a:item".
		if (ns.length() == 0) {
			qualified = name;
		}
		else {
			qualified = new StringBuffer().append(ns).append(':').append(name).toString();
		}
	
		// declare this scope
		ChainedStrings originalScope = context.scope;
	
		// The element is opened before the loop so that the declarations below are written as its
		// attributes.
		writeStartTag(scope, qualified);
		// write modified scopes (everything between current and original)
		if (scope != originalScope) {
			// context.scope is never assigned in this method, so originalScope is the scope from
			// before the call; writeStartTag receives the new scope and may install it.
			ChainedStrings current = scope;
			// Walks from the new scope back to the original one. A prefix is declared only if this
			// level is its visible binding and the original scope bound it differently.
			do {
				// get current declaration
				prefix = current.getKey();
				// The loop stops at the original scope, or at the root when the new scope does not
				// descend from it.
				ns = current.getValue();
	
				// check current declaration was actually adjusted
				if (scope.lookup(prefix).equals(ns)
					&& !ns.equals(originalScope.lookup(prefix))) {
	
					// write namespace declaration
					writeAttribute(prefix.equals("") ? "xmlns" : new StringBuffer().append("xmlns:").append(prefix).toString(), ns);
				}
			} while ((current = current.getParent()) != null && current != originalScope);
		}
	}
	
	/** Write an element, may alter namespace context. */
	protected abstract void writeStartTag(ChainedStrings scope, String qualified) throws IOException;
	
	public abstract void finishElement()
		throws IOException;
	
	public abstract void writeRaw(int type, String text)
		throws IOException;
	
		
	/** Write an element in no namespace. */
	public final void startElement(String name) throws IOException {
		// If the empty namespace has no prefix yet, xmlns="" is written unless the original scope
		// already maps the default prefix to the empty namespace.
		writeNamespaced(null, "", name);
	}
}
