/*
 * Serializable holder that pairs a document's DataSource with a list of Signature objects.
 */
package es.ralranor.sss.core.bean;

import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;

import java.io.Serializable;
import java.util.List;

import javax.activation.DataSource;

public class AttachmentWhitSignaturesBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This field is transient, so serializing the bean drops the DataSource and a deserialized
     * copy has it null.
     */
    private transient DataSource dataSource;
    private List<Signature> signatureList;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setSignatureList(List<Signature> signatureList) {
        this.signatureList = signatureList;
    }

    public List<Signature> getSignatureList() {
        return signatureList;
    }
}
