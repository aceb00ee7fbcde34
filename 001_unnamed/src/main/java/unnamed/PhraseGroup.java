/*
 * Builds a named tree whose inner nodes are PhraseGroup and whose leaves are Phrase, read from and
 * written to XML. addPhrase and removePhrase keep each child's parent link in step with the child
 * list. mergeGroup moves every child of another tree into this one: groups with the same name are
 * combined recursively, and other groups and phrases are appended. parse reads a whole document,
 * and write serializes the tree back under the same tag and attribute names.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * a tree of phrase groups
 */
public final class PhraseGroup implements PhraseNode
{
    /**
     * One tag name is shared by parsing and writing, so the output of write can be read by parse.
     */
    private static String phraseGroupTag = "phraseGroup";
    private static String nameAttribute = "name";

    public PhraseGroup(String name)
    {
        this.name = name;
        this.phrases = new Vector();
    }


    private String name;
    private Vector phrases;
    /**
     * Null for a root group, or for a node that has been detached by removePhrase.
     */
    private PhraseGroup parent;


    public final PhraseGroup getParent()
    {
        return parent;
    }

    public final void setParent(PhraseGroup group)
    {
        this.parent = group;
    }

    public final void mergeGroup(PhraseGroup target)
    {
        // Drains target entirely. Each child is removed first, which clears its parent, and is
        // then re-homed here, so target ends up empty.
        while (target.phrases.size() > 0)
        {
            PhraseNode child = target.getPhrase(0);
            target.removePhrase(0);

            if (child instanceof PhraseGroup)
            {
                PhraseGroup targetChild = (PhraseGroup)child;

                PhraseGroup targetParent = null;
                for (int i = 0; i < this.phrases.size(); i++)
                {
                    // The first child group here with an equal name is chosen; further same-named
                    // groups are not considered.
                    if (this.getPhrase(i) instanceof PhraseGroup && ((PhraseGroup)this.getPhrase(i)).name.equals(targetChild.name))
                    {
                        targetParent = (PhraseGroup)this.getPhrase(i);
                        break;
                    }
                }

                if (targetParent != null)
                {
                    // Combines the two same-named groups recursively. targetChild is emptied and
                    // is itself not kept.
                    targetParent.mergeGroup(targetChild);
                }
                else
                {
                    this.addPhrase(targetChild);
                }
            }

            // Phrases are always appended, even if an equal phrase already exists. A child that is
            // neither a group nor a phrase is removed from target and not kept.
            if (child instanceof Phrase)
            {
                this.addPhrase(child);
            }
        }
    }



    public final String getName()
    {
        return this.name;
    }

    public final int getPhraseCount()
    {
        return this.phrases.size();
    }

    public final PhraseNode getPhrase(int index)
    {
        return (PhraseNode)this.phrases.elementAt(index);
    }

    public final void addPhrase(PhraseNode child)
    {
        // Sets the back-link first, so getParent on the child reports this group once it is in the
        // list.
        child.setParent(this);
        this.phrases.addElement(child);
    }

    public final void removePhrase(int index)
    {
        this.getPhrase(index).setParent(null);
        this.phrases.removeElementAt(index);
    }

    private static PhraseGroup parseGroup(XmlElement phraseGroupXml, boolean skipUnused) throws IOException
    {
        NamedValue lang = null;
        // Only an attribute named "name" with an empty prefix matches; a prefixed one is ignored.
        String name = PhraseGroup.nameAttribute;
        String prefix = "";
        for (int i = 0; i < phraseGroupXml.getParamCount(); i++)
        {
            NamedValue nv = phraseGroupXml.getParam(i);
            if (name.equals(nv.getName()) && prefix.equals(nv.getPrefix()))
            {
                lang = nv;
                break;
            }
        }

        // A group without that attribute aborts the whole parse with an IOException.
        if (lang == null || lang.getName() == null)
        {
            throw new IOException("Parsing error when parsing phrases: expected xml attribute language");
        }

        PhraseGroup group = new PhraseGroup(lang.getValue());

        for (int i = 0; i < phraseGroupXml.childCount(); i++)
        {
            // Text and other non-element children are skipped, and so are elements whose tag is
            // neither a group nor "phrase".
            Object childObj = phraseGroupXml.getChild(i);
            if (childObj instanceof XmlElement)
            {
                XmlElement childXml = (XmlElement)childObj;
                if (PhraseGroup.phraseGroupTag.equals(childXml.getName()))
                {
                    // Nested groups are parsed recursively with the same skipUnused setting.
                    PhraseGroup child = parseGroup(childXml, skipUnused);
                    group.addPhrase(child);
                }
                else if ("phrase".equals(childXml.getName()))
                {
                    Phrase phrase = new Phrase(childXml, skipUnused);
                    group.addPhrase(phrase);
                }
            }
        }

        return group;
    }

    /**
     * creates a new phrase tree from a reader
     * @param r
     * @param skipUnused
     * @return
     * @throws IOException
     */
    public static PhraseGroup parse(Reader r, boolean skipUnused) throws IOException
    {
        XmlDocument document = new XmlDocument();
        document.parse(new XmlReader(r));
        XmlElement root = document.getRootElement();
        // A root element with another tag yields null rather than an exception.
        return PhraseGroup.phraseGroupTag.equals(root.getName()) ? parseGroup(root, skipUnused) : null;
    }

    private XmlElement toXml()
    {
        XmlElement ret = new XmlElement();
        ret.setName(PhraseGroup.phraseGroupTag);
        ret.putParam(new NamedValue(PhraseGroup.nameAttribute, this.name));
        for (int i = 0; i < this.phrases.size(); i++)
        {
            PhraseNode phrase = this.getPhrase(i);
            if (phrase instanceof PhraseGroup)
            {
                ret.addChild(4, ((PhraseGroup)phrase).toXml());
            }
            else if (phrase instanceof Phrase && !((Phrase)phrase).isQuoted())
            {
                // Phrases whose isQuoted() returns true are not written, so they do not survive a
                // write followed by a parse.
                ret.addChild(4, ((Phrase)phrase).toXml());
            }
        }
        return ret;
    }

    /**
     * write tree to writer as xml
     * @param w
     * @throws IOException
     */
    public final void write(Writer w) throws IOException
    {
        XmlDocument doc = new XmlDocument();
        // The tree's XML becomes the document's single child; the root of the output is this
        // group.
        doc.addChild(4, this.toXml());
        doc.write(new XmlWriter(w));
    }

    /**
     * simply returns the group name for the gui tree control
     * @return
     */
    public final String toString()
    {
        return this.name;
    }
}
