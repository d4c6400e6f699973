package es.ralranor.commons.avisar.ws;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import es.ralranor.commons.avisar.ws.data.Advice;
import es.ralranor.commons.avisar.ws.data.ParamCreateAdvice;
import es.ralranor.commons.avisar.ws.data.ResultError;

/**
 * Stand-in for avisar, the notice service: {@code createAdvice} checks the notice (addressee's
 * anagram and text given), records it in the log with a new id and answers error "0" and a message
 * naming the id, or error "1" and the reason. Created by Spring in place of the remote client.
 */
public class AdviceServiceStandIn implements IAdviceService {

    private static final Logger LOG = Logger.getLogger(AdviceServiceStandIn.class.getName());
    private static final AtomicLong NEXT_ID = new AtomicLong();

    @Override
    public ResultError createAdvice(ParamCreateAdvice param) {
        ResultError result = new ResultError();
        Advice advice = param == null ? null : param.getoAdvice();
        if (advice == null || empty(advice.getAnagrama()) || empty(advice.getDescription())) {
            result.setError("1");
            result.setErrorMsg("Faltan el destinatario o el texto del aviso");
            return result;
        }
        long id = NEXT_ID.incrementAndGet();
        LOG.info("Aviso " + id + " de " + param.getIdApplication() + " para " + advice.getAnagrama() + " ("
                + advice.getApplication() + ", tipo " + advice.getType() + ", " + advice.getDate() + "): "
                + advice.getDescription());
        result.setError("0");
        result.setErrorMsg("Aviso " + id + " registrado");
        return result;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
