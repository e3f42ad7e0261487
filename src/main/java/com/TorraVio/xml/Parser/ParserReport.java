/*
 * Evaluates an XPath expression against the Document it was built with. The resulting node set is
 * handed out through a small NodeIterator whose cursor walks the list forward and back.
 */
package com.TorraVio.xml.Parser;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/** XPath look-ups on a parsed message, walked as a NodeIterator. */
public class ParserReport {

    private final Document documento;

    public ParserReport(Document documento) {
        this.documento = documento;
    }

    public NodeIterator getComplexNode(String xpath) throws Exception {
        // The expression must yield a node set, or evaluate throws XPathExpressionException.
        NodeList nodos = (NodeList) XPathFactory.newInstance().newXPath()
                .evaluate(xpath, documento, XPathConstants.NODESET);
        return new NodeIterator() {
            private int i = 0;

            public Node getRoot() { return documento; }
            public int getWhatToShow() { return NodeFilter.SHOW_ALL; }
            public NodeFilter getFilter() { return null; }
            public boolean getExpandEntityReferences() { return false; }
            // Returns the nodes in list order and then null once the list is used up.
            public Node nextNode() throws DOMException { return i < nodos.getLength() ? nodos.item(i++) : null; }
            // The cursor sits between nodes. Example: after nextNode has returned items 0 and 1,
            // previousNode returns item 1 again.
            public Node previousNode() throws DOMException { return i > 0 ? nodos.item(--i) : null; }
            // Does nothing, so the iterator still works after detach.
            public void detach() { }
        };
    }
}
