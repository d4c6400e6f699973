package es.ralranor.commons.avisar.ws;

import es.ralranor.commons.avisar.ws.data.ParamCreateAdvice;
import es.ralranor.commons.avisar.ws.data.ResultError;

/**
 * Stand-in for the notices (avisar) service interface, with the operation SSS calls.
 */
public interface IAdviceService {

    ResultError createAdvice(ParamCreateAdvice param);
}
