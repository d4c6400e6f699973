/*
 * Builds, in its constructor, a JDOM element tree for a register-entry request, with the object
 * itself as the root element, so it can be added to a document or output directly. Each of the
 * twelve string arguments becomes the text of exactly one leaf, written as given without
 * formatting or validation.
 */
package es.ralranor.sss.core.bean;

import org.jdom.Element;

/**
 * POJO - Envoltorio de los datos para solicitar entrada en el registro.
 *
 * Formato XML:
 * <pre>{@code
 * <SolicitudRegistro>
 *    <Tipo>Entrada</Tipo>
 *    <Tramite>
 *       <Codigo>12-7</Codigo>
 *       <Nombre>Nombre del procedimiento</Nombre>
 *    </Tramite>
 *    <Organismo>L00000000</Organismo>
 *    <DatosRemitente>
 *       <AnagramaFiscal>X00000000</AnagramaFiscal>
 *       <NIF>00000000T</NIF>
 *       <Nombre>Nombre</Nombre>
 *       <Apellido1>Apellido</Apellido1>
 *       <Apellido2>Apellido</Apellido2>
 *       <Email>usuario@correo.example</Email>
 *    </DatosRemitente>
 *    <FechaSolicitudRegistro>
 *       <DD-MM-YYYY>20-05-2013</DD-MM-YYYY>
 *       <HH-mm-SS>14:10:34</HH-mm-SS>
 *    </FechaSolicitudRegistro>
 * </SolicitudRegistro>
 * }</pre>
 *
 */
public class SolicitudRegistroBean extends Element {

    /** Número de versión de la clase. */
    private static final long serialVersionUID = 3201992471575263834L;

    public SolicitudRegistroBean(
    		final String ptipo, final String pcodigo, final String pprocedimiento,
    		final String porganismo, final String panagagrama,
    		final String pnif, final String pnombre, final String papellido1, final String papellido2,
    		final String pemail, final String pfecha, final String phora) {

    	// The root must be created first through super, since every later addContent call attaches
    	// children to this object.
    	super("SolicitudRegistro");

    	// Children are appended in call order, and that is their order in the output: Tipo,
    	// Tramite, Organismo, DatosRemitente, FechaSolicitudRegistro.
    	this.addContent(new Element("Tipo").setText(ptipo));

    	// Tramite groups the procedure code and name; its children are filled before it is
    	// attached to the root.
    	Element tramite = new Element("Tramite");
    	tramite.addContent(new Element("Codigo").setText(pcodigo));
    	tramite.addContent(new Element("Nombre").setText(pprocedimiento));
    	this.addContent(tramite);

    	this.addContent(new Element("Organismo").setText(porganismo));

    	Element datosRemitente = new Element("DatosRemitente");
    	datosRemitente.addContent(new Element("AnagramaFiscal").setText(panagagrama));
    	datosRemitente.addContent(new Element("NIF").setText(pnif));
    	datosRemitente.addContent(new Element("Nombre").setText(pnombre));
    	datosRemitente.addContent(new Element("Apellido1").setText(papellido1));
    	datosRemitente.addContent(new Element("Apellido2").setText(papellido2));
    	datosRemitente.addContent(new Element("Email").setText(pemail));
    	this.addContent(datosRemitente);

    	// Date and time arrive as ready-made strings. For example, pfecha 20-05-2013 and phora
    	// 14:10:34 become exactly those texts under DD-MM-YYYY and HH-mm-SS, and a value in any
    	// other format is written unchanged.
    	Element fyh = new Element("FechaSolicitudRegistro");
    	fyh.addContent(new Element("DD-MM-YYYY").setText(pfecha));
    	fyh.addContent(new Element("HH-mm-SS").setText(phora));
    	this.addContent(fyh);
    }

}
