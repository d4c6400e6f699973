package es.ralranor.bent.core.ws;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import es.ralranor.bent.core.ws.data.ParamCreateIssue;
import es.ralranor.bent.core.ws.error.InternalCoreException;
import es.ralranor.sss.stubs.StandInData;

/**
 * Stand-in for BENT, the inter-organism inbox: {@code createIssue} checks the issue (receiving
 * organism known to the directory, documents and sender given), records it in the log and returns
 * its id. Created by Spring in place of the remote client.
 */
public class IssueServiceStandIn implements IIssueService {

    private static final Logger LOG = Logger.getLogger(IssueServiceStandIn.class.getName());
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() / 1000);

    @Override
    public Long createIssue(ParamCreateIssue param) throws InternalCoreException {
        if (param == null) {
            throw new InternalCoreException("Faltan los datos del asiento");
        }
        if (param.getReceiverOrgCode() == null || StandInData.get().organism(param.getReceiverOrgCode()) == null) {
            throw new InternalCoreException("Organismo destinatario desconocido: " + param.getReceiverOrgCode());
        }
        if (param.getCsv() == null || param.getCsv().length == 0 || param.getCsv()[0] == null) {
            throw new InternalCoreException("El asiento no tiene documentos");
        }
        if (param.getSenderDni() == null) {
            throw new InternalCoreException("Falta el remitente");
        }
        Long id = Long.valueOf(NEXT_ID.incrementAndGet());
        LOG.info("BENT asiento " + id + ": aplicación " + param.getApplicationId() + ", destino "
                + param.getReceiverOrgCode() + ", registro de entrada " + param.getRegistryInNumber() + ", remitente "
                + param.getSenderName() + " (" + param.getSenderDni() + "), usuario " + param.getUserNif()
                + ", insertar registro " + param.getInsertRegistry() + ", descripción '" + param.getDescription()
                + "', documentos " + Arrays.toString(param.getCsv()));
        return id;
    }
}
