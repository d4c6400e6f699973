/*
 * Stores, loads and searches AmendmentPeriodBean records through Spring's HibernateTemplate,
 * turning every runtime failure into an SssCoreException with a short code. The per-user search is
 * shared by findByExampleForUser and countByExampleForUser. Both call devolverCriteria to build a
 * projected criteria over alias "s", then filtrarByAutorizado, and only then add sorting and
 * paging, or a count. devolverCriteria uses filtrarByExpediente, filtrarByFechas and
 * crearQueryEntregada to add state-specific restrictions. Search results are not managed entities:
 * aliasToBean creates new beans holding only the projected properties, and every other field is
 * left unset.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.dao.ISubsanacionDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Gets its Hibernate session access from HibernateDaoSupport, so getHibernateTemplate() only works
 * after a session factory or template has been injected.
 */
public class SubsanacionDaoImpl extends HibernateDaoSupport implements
        ISubsanacionDao {
    private static final long serialVersionUID = -5057615750238032779L;
    private static Log log = LogFactory.getLog(SubsanacionDaoImpl.class);
    private static final String UNCHECKED = "unchecked";
    /**
     * Association paths and aliases used by the criteria below; AUTAPORTACIONES goes through the
     * AUT alias, so the autorizados join must be created before it.
     */
    private static final String AUTORIZADOS = "autorizados";
    private static final String AUT = "aut";
    private static final String AUTAPORTACIONES = "aut.aportaciones";
    private static final String APO = "apo";
    private static final String PERIODOSUBSANACION = "periodoSubsanacion";
    private static final String IDSUBSANACION = "idSubsanacion";
    private static final String NUMEROAPORTACIONES = "numeroAportaciones";
    private static final String FINDBYEXAMPLEFAILED = "find by example failed";
    private static final String FINDBYAUTORIZADOFAILED = "find by autorizado failed";

    /**
     * These paths rely on the root alias "s" and the join alias "pS", which only devolverCriteria
     * defines, so the helpers that use them only work on criteria built there.
     */
    private static final String SFECHAINICIO = "s.fechaInicio";
    private static final String SFECHABAJA = "s.fechaBaja";
    private static final String SFECHAFIN = "s.fechaFin";
    private static final String PSFECHAMODIFICACION = "pS.fechaModificacion";

    /**
     * Projection aliases; aliasToBean sets the bean property with the same name, so each alias
     * must match a property of AmendmentPeriodBean.
     */
    private static final String FECHAINICIO = "fechaInicio";
    private static final String FECHAFIN = "fechaFin";
    private static final String FECHABAJA = "fechaBaja";
    private static final String TIPONOTIFICACION = "tipoNotificacion";

    /**
     * Persist.
     * 
     * @param transientInstance the transient instance
     * 
     * @return the long
     * 
     * @throws SssCoreException the sss core exception
     */
    public final Long persist(final AmendmentPeriodBean transientInstance)
            throws SssCoreException {
        try {
            // save returns the generated identifier as a Serializable; the cast assumes the mapped
            // id is a Long.
            return (Long) getHibernateTemplate().save(transientInstance);
        }
        catch (RuntimeException re) {
            // Each operation has its own code ("20" persist, "21" delete, "22" merge, "23" get),
            // and the original exception is kept as the cause.
            throw new SssCoreException("20", "persist failed", re);
        }
    }

    /**
     * Delete.
     * 
     * @param persistentInstance the persistent instance
     * 
     * @throws SssCoreException the sss core exception
     */
    public final void delete(final AmendmentPeriodBean persistentInstance)
            throws SssCoreException {
        try {
            getHibernateTemplate().delete(persistentInstance);
        }
        catch (RuntimeException re) {
            throw new SssCoreException("21", "delete failed", re);
        }
    }

    /**
     * Merge.
     * 
     * @param detachedInstance the detached instance
     * 
     * @return the amendment period
     * 
     * @throws SssCoreException the sss core exception
     */
    public final AmendmentPeriodBean merge(
            final AmendmentPeriodBean detachedInstance)
            throws SssCoreException {
        try {
            // Hibernate merge copies the detached state onto a persistent instance and returns
            // that instance; the argument itself stays detached.
            return (AmendmentPeriodBean) getHibernateTemplate().merge(
                    detachedInstance);
        }
        catch (RuntimeException re) {
            throw new SssCoreException("22", "merge failed", re);
        }
    }

    /**
     * Find by id.
     * 
     * @param id the id
     * 
     * @return the amendment period
     * 
     * @throws SssCoreException the sss core exception
     */
    public final AmendmentPeriodBean findById(final Long id)
            throws SssCoreException {
        try {
            // HibernateTemplate.get returns null instead of throwing when no row has this id.
            return (AmendmentPeriodBean) getHibernateTemplate().get(
                    AmendmentPeriodBean.class, id);
        }
        catch (RuntimeException re) {
            throw new SssCoreException("23", "get failed", re);
        }
    }

    /**
     * Find aportacion count.
     * 
     * @param instance the instance
     * @param user the user
     * 
     * @return the list of amendment periods with their aportacion count
     * 
     * @throws SssCoreException the sss core exception
     */

    public final List<AmendmentPeriodBean> findAportacionCount(
            final AmendmentPeriodBean instance, final User user)
            throws SssCoreException {
        try {

            // Counts, for each subsanación in an active period, how many registered aportaciones
            // it has, filtered by the user's visibility rules when a user is given.
            DetachedCriteria c = DetachedCriteria.forClass(
                    AmendmentPeriodBean.class);
            // Both joins pass join type 1 so that the aportaciones can be counted per subsanación.
            c.createCriteria(AUTORIZADOS, AUT, 1);
            c.createCriteria(AUTAPORTACIONES, APO, 1);
            c.createCriteria(PERIODOSUBSANACION, "pS");
            // Only periods whose estado byte is 1 count; the value is boxed as a Byte to match the
            // mapped property type.
            c.add(Restrictions.eq("pS.estado", Byte.valueOf("1")));

            // Si el Autorizado no tiene un registro no cuenta
            c.add(Restrictions.isNotNull("apo.numRegistro"));

            // With a null user no visibility filter is added, so aportaciones of every autorizado
            // are counted.
            if (user != null) {
                // Either the period allows complementary contributions ("S"), so any autorizado
                // counts, or it does not and only the autorizado whose nif equals the user's
                // counts.
                Disjunction dis = Restrictions.disjunction();
                Conjunction conComplS = Restrictions.conjunction();
                conComplS.add(Restrictions.ne("pS.permiteAportacComp", "S"));
                conComplS.add(Restrictions.eq("aut.nif", user.getNif()));

                dis.add(conComplS);
                dis.add(Restrictions.eq("pS.permiteAportacComp", "S"));
                c.add(dis);
            }
            // Groups by idSubsanacion and counts apo.idAportacion into numeroAportaciones; for
            // example, a subsanación 7 with three registered aportaciones becomes a bean with
            // idSubsanacion 7 and numeroAportaciones 3.
            c.setProjection(Projections.distinct(Projections
                    .projectionList()
                    .add(Projections.groupProperty(IDSUBSANACION),
                            IDSUBSANACION).add(
                            Projections.count("apo.idAportacion"),
                            NUMEROAPORTACIONES))).setResultTransformer(
                    Transformers.aliasToBean(AmendmentPeriodBean.class));
            // Newest identifiers come first, assuming identifiers grow as records are created.
            c.addOrder(Order.desc(IDSUBSANACION));
            List<AmendmentPeriodBean> results = getHibernateTemplate()
                    .findByCriteria(c);
            return results;
        }
        catch (RuntimeException re) {
            throw new SssCoreException("24", FINDBYEXAMPLEFAILED, re);
        }
    }

    /**
     * Needs the "aut" and "s" aliases from devolverCriteria; the instance is dereferenced
     * directly, so it must not be null here.
     */
    private void filtrarByExpediente(
            final DetachedCriteria c, final AmendmentPeriodBean instance) {

        // A blank or whitespace-only expediente adds no filter; a non-blank one is compared
        // untrimmed.
        if (instance.getNumExpediente() != null && !"".equals(instance
                .getNumExpediente().trim())) {
            Criterion and1 = Restrictions.eq("aut.notificado", 'S');
            Criterion and2 = Restrictions.eq("s.numExpediente", instance
                    .getNumExpediente());
            // Only subsanaciones already notified to the autorizado ('S') match the expediente
            // number.
            c.add(Restrictions.and(and1, and2));
        }
    }

    /**
     * True when the text has at least one character above a space after trimming; for example, "
     * " is false and " a" is true.
     */
    private boolean esCorrecto(final String item) {
        return (item != null && item.trim().length() > 0);
    }

    @SuppressWarnings(UNCHECKED)
    private DetachedCriteria filtrarByAutorizado(final DetachedCriteria dc,
            final AmendmentPeriodSearchBean instance) {

        // Builds a second, unprojected criteria over the entity, because name filters need the
        // autorizados join with no grouping attached.
        DetachedCriteria c = DetachedCriteria.forClass(
                AmendmentPeriodBean.class);
        c.createCriteria(AUTORIZADOS, AUT);

        boolean bNif = esCorrecto(instance.getNif());
        boolean bNombre = esCorrecto(instance.getNombre());
        boolean bApellido1 = esCorrecto(instance.getApellido1());
        boolean bApellido2 = esCorrecto(instance.getApellido2());

        // With no nif or name filter the original projected criteria is returned untouched, and
        // the caller sorts, pages or counts it directly.
        if (!bNif && !bNombre && !bApellido1 && !bApellido2) {
            return dc;
        }

        // All given filters must hold at once: nif by exact match, names by case-insensitive
        // substring, so nombre "ana" matches "Juana".
        Conjunction conjuncion = new Conjunction();
        if (bNif) {

            conjuncion.add(Restrictions.eq("aut.nif", instance.getNif()));
        }
        if (bNombre) {
            conjuncion.add(Restrictions.like("aut.nombre", "%" + instance
                    .getNombre() + "%").ignoreCase());
        }
        if (bApellido1) {
            conjuncion.add(Restrictions.like("aut.apellido1", "%" + instance
                    .getApellido1() + "%").ignoreCase());
        }
        if (bApellido2) {
            conjuncion.add(Restrictions.like("aut.apellido2", "%" + instance
                    .getApellido2() + "%").ignoreCase());
        }

        c.add(conjuncion);
        // Limita el resultado a las subsanaciones de la consulta original
        List<AmendmentPeriodBean> list = getHibernateTemplate().findByCriteria(
                dc);
        Long[] ids = new Long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).getIdSubsanacion();
        }

        // An empty IN list is not valid SQL, so a condition that is always false is used instead,
        // and the search returns nothing.
        if (ids.length == 0) {
            c.add(Restrictions.sqlRestriction("1=0"));
        }
        else {
            c.add(Restrictions.in(IDSUBSANACION, ids));
        }

        // The returned criteria yields full entities instead of projected beans, so callers must
        // not expect the projection aliases from devolverCriteria.
        return c;
    }

    /**
     * Builds the id subquery for the delivered ("E") state: subsanaciones in active periods with
     * at least one aportación that has a registration date. Separate aliases (aut2, apo2, pS2)
     * keep it apart from the outer query's aliases.
     */
    private DetachedCriteria crearQueryEntregada(final User user) {
        DetachedCriteria c2 = DetachedCriteria.forClass(
                AmendmentPeriodBean.class);
        c2.createCriteria(AUTORIZADOS, "aut2");
        c2.createCriteria("aut2.aportaciones", "apo2");
        c2.createCriteria(PERIODOSUBSANACION, "pS2");
        c2.add(Restrictions.eq("pS2.estado", Byte.valueOf("1")));
        c2.setProjection(Projections.distinct(Projections.projectionList().add(
                Projections.groupProperty(IDSUBSANACION), IDSUBSANACION)));
        // The period flag is compared with the char 'S' here, while findAportacionCount uses the
        // String "S".
        Disjunction dis = Restrictions.disjunction();
        // Permite aportacion complementaria, no mirar el CIF de la aportación.
        dis.add(Restrictions.eq("pS2.permiteAportacComp", 'S'));
        // No permite aportacion complementaria, solo las del propio autorizado.
        dis.add(Restrictions.and(Restrictions.ne("pS2.permiteAportacComp", 'S'),
                Restrictions.eq("aut2.nif", user.getNif())));

        // The registration date and the visibility disjunction must both hold, so an unregistered
        // aportación never marks a subsanación as delivered.
        c2.add(Restrictions.and(Restrictions.isNotNull("apo2.fechaRegistro"),
                dis));
        return c2;
    }

    private void filtrarByFechas(
            final DetachedCriteria c, final AmendmentPeriodSearchBean instance) {

        Date fechaActual = new Date();
        Date fechaFinCalculada = null;
        Calendar calTmp = Calendar.getInstance();

        // The cutoff is today minus subsanationTimeExpire days; for example, on day 100 of the
        // year with 10 days the cutoff is day 90. The instance is read here before the null check
        // below.
        calTmp.add(Calendar.DAY_OF_YEAR, -instance.getSubsanationTimeExpire());
        fechaFinCalculada = calTmp.getTime();

        if (instance != null) {
            // Estado PENDIENTE
            if ("P".equals(instance.getEstado())) {
                // Pending when the end date is today or later; with no end date, when the start
                // date, or the period's modification date if there is no start date, is on or
                // after the cutoff. The else branch applies the same tree with "on or before"
                // comparisons for the expired state.
                c.add(Restrictions.or(Restrictions.and(Restrictions
                        .isNotNull(SFECHAFIN), Restrictions.ge(SFECHAFIN,
                        fechaActual)), Restrictions.and(Restrictions
                        .isNull(SFECHAFIN), Restrictions.or(Restrictions.and(
                        Restrictions.isNotNull(SFECHAINICIO), Restrictions.ge(
                                SFECHAINICIO, fechaFinCalculada)), Restrictions
                        .and(Restrictions.isNull(SFECHAINICIO), Restrictions
                                .ge(PSFECHAMODIFICACION, fechaFinCalculada))))));
            }
            else {
                // Estado CADUCO
                c.add(Restrictions.or(Restrictions.and(Restrictions
                        .isNotNull(SFECHAFIN), Restrictions.le(SFECHAFIN,
                        fechaActual)), Restrictions.and(Restrictions
                        .isNull(SFECHAFIN), Restrictions.or(Restrictions.and(
                        Restrictions.isNotNull(SFECHAINICIO), Restrictions.le(
                                SFECHAINICIO, fechaFinCalculada)), Restrictions
                        .and(Restrictions.isNull(SFECHAINICIO), Restrictions
                                .le(PSFECHAMODIFICACION, fechaFinCalculada))))));
            }
        }
    }

    /**
     * Builds the search criteria for the user.
     * 
     * @param instance {@link AmendmentPeriodSearchBean}
     * @param user {@link User}
     * 
     * @return the criteria
     * 
     * @throws SssCoreException the sss core exception
     */
    @SuppressWarnings(UNCHECKED)
    private DetachedCriteria devolverCriteria(
            final AmendmentPeriodSearchBean instance, final User user)
            throws SssCoreException {
        // Scoped to the given user, so user must not be null; the exception handler below only
        // logs and rethrows.
        DetachedCriteria c = null;

        try {

            // The root alias "s" is required by the date helpers and the subqueries, which refer
            // to "s." paths.
            c = DetachedCriteria.forClass(AmendmentPeriodBean.class, "s");
            c.createCriteria(AUTORIZADOS, AUT);
            // Only subsanaciones where the user is one of the autorizados are visible.
            c.add(Restrictions.eq("aut.nif", user.getNif()));
            c.createCriteria(PERIODOSUBSANACION, "pS");
            c.add(Restrictions.eq("pS.estado", Byte.valueOf("1")));
            // Rows with a fechaBaja are treated as withdrawn and never returned by the search.
            c.add(Restrictions.isNull(SFECHABAJA));

            // Filtrar por fechas.
            if (instance != null && instance.getFechaInicio() != null) {
                // With both bounds, fechaFin must fall in the range and so must fechaInicio, or
                // pS.fechaModificacion when fechaInicio is null. between is inclusive at both
                // ends.
                if (instance.getFechaFin() != null) {
                    c.add(Expression
                            .or(Expression.and(
                                    Expression.isNotNull(SFECHAINICIO),
                                    Expression
                                            .and(Expression.between(
                                                    SFECHAINICIO, instance
                                                            .getFechaInicio(),
                                                    instance.getFechaFin()),
                                                    Expression.between(SFECHAFIN,
                                                            instance
                                                            .getFechaInicio(),
                                            instance.getFechaFin()))),
                            Expression.and(Expression.isNull(SFECHAINICIO),
                            Expression.and(Expression.between(
                                    PSFECHAMODIFICACION,
                                    instance.getFechaInicio(), instance
                                            .getFechaFin()),
                                    Expression.between(SFECHAFIN,
                                            instance.getFechaInicio(),
                                            instance.getFechaFin())))));
                }
                else {
                    // With only a lower bound, fechaFin is ignored and only the start date (or its
                    // fallback) must be on or after fechaInicio.
                    c.add(Expression.or(Expression.and(Expression
                            .isNotNull(SFECHAINICIO), Expression
                            .ge(SFECHAINICIO, instance.getFechaInicio())),
                            Expression.and(Expression.isNull(SFECHAINICIO),
                                    Expression.ge(PSFECHAMODIFICACION,
                                            instance.getFechaInicio()))));
                }
            }
            else {
                // With only an upper bound, just fechaFin is compared; rows without a fechaFin do
                // not match.
                if (instance != null && instance.getFechaFin() != null) {
                    c.add(Expression.le(SFECHAFIN, instance.getFechaFin()));
                }
            }

            // Grouping on every listed column turns each subsanación into one bean row even though
            // the joins return several rows; idProcedimiento comes from the period through the pS
            // alias.
            c.setProjection(Projections.distinct(Projections.projectionList()
                    .add(Projections.groupProperty(IDSUBSANACION),
                            IDSUBSANACION).add(Projections.groupProperty(
                                    TIPONOTIFICACION), TIPONOTIFICACION).add(
                                            Projections.groupProperty(FECHAINICIO),
                                            FECHAINICIO).add(
                                                    Projections.groupProperty(FECHAFIN), FECHAFIN).add(
                                                            Projections.groupProperty(FECHABAJA), FECHABAJA).add(
                                                                    Projections.groupProperty("numExpediente"), "numExpediente")
                    .add(Projections.groupProperty("pS.idProcedimiento"), "idProcedimiento"))).
                    setResultTransformer(Transformers.aliasToBean(AmendmentPeriodBean.class));

            // This join is created after the projection and is needed by filtrarByExpediente,
            // which uses the aut alias, and by the aportación paths.
            c.createCriteria(AUTAPORTACIONES, APO, 1);

            // Filtrar por Expediente.
            filtrarByExpediente(c, instance);

            // With no search bean there are no state or procedure filters.
            if (instance == null) {
                return c;
            }

            // Estado PENDIENTE
            if ("P".equals(instance.getEstado())) {
                // Pending means the date rules hold and no aportación of the subsanación has a
                // registration date.
                filtrarByFechas(c, instance);
                // Unlike crearQueryEntregada, this subquery ignores the user and the period flag,
                // so a registered aportación by any autorizado excludes the subsanación.
                DetachedCriteria c2 = DetachedCriteria.forClass(
                        AmendmentPeriodBean.class);
                c2.createCriteria(AUTORIZADOS, "aut2");
                c2.createCriteria("aut2.aportaciones", "apo2");
                c2.setProjection(Projections.distinct(Projections
                        .projectionList().add(
                                Projections.groupProperty(IDSUBSANACION),
                                IDSUBSANACION)));
                c2.add(Restrictions.isNotNull("apo2.fechaRegistro"));
                // NOT IN against an id subquery; the subquery must project exactly one id column
                // for this to be valid SQL.
                c.add(Subqueries.propertyNotIn("s.idSubsanacion", c2));
            }
            else if ("E".equals(instance.getEstado())) {
                // Delivered applies no date filter, only membership in the user-aware delivered
                // subquery.
                DetachedCriteria c2 = crearQueryEntregada(user);
                c.add(Subqueries.propertyIn("s.idSubsanacion", c2));
            }
            else if ("C".equals(instance.getEstado())) {
                // Any state value other than "P" reaches the expired branch of filtrarByFechas, so
                // "C" gets the expired date rules.
                filtrarByFechas(c, instance);
            }

            // Any other state value, or a null one, adds no state filter, and the procedure filter
            // still applies.
            if (instance.getIdProcedimiento() != null) {
                c.add(Restrictions.eq("pS.idProcedimiento", instance
                        .getIdProcedimiento()));
            }

            return c;
        }

        catch (RuntimeException ex) {
            log.error("Error al devolver criteria");
            // The exception is rethrown unchanged so that each public caller wraps it with its own
            // code.
            throw ex;
        }
    }

    /**
     * Find by example for user con paginacion.
     * 
     * @param instance
     *            {@link AmendmentPeriodSearchBean}
     * @param user
     *            {@link User}
     * 
     * @return the list of amendment periods
     * 
     * @throws SssCoreException
     *             the sss core exception
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public final List<AmendmentPeriodBean> findByExampleForUser(
            final AmendmentPeriodSearchBean instance, final User user)
            throws SssCoreException {
        DetachedCriteria dc = null;
        DetachedCriteria c = null;

        try {

            // The order matters: filtrarByAutorizado runs the criteria from devolverCriteria, so
            // that criteria must be complete before this call.
            dc = devolverCriteria(instance, user);
            c = filtrarByAutorizado(dc, instance);

            if (instance != null && instance.getSortColumn() != null) {
                // The sort column is split on commas without trimming, so each piece must be an
                // exact property or alias name; " fechaFin" with a leading space would not
                // resolve.
                String[] campos = instance.getSortColumn().split(",");
                for (int i = 0; i < campos.length; i++) {
                    // One direction applies to every listed column; mixed directions cannot be
                    // expressed.
                    if (instance.getAscending()) {
                        c.addOrder(Order.asc(campos[i]));
                        log.info("Ordena por [" + i + "]:" + campos[i]);
                    }
                    else {
                        c.addOrder(Order.desc(campos[i]));
                        log.info("Ordena por [" + i + "]:" + campos[i]);
                    }
                }
            }
            else {
                // Without a sort column the newest identifiers come first.
                c.addOrder(Order.desc(IDSUBSANACION));
                log.info("Ordena por idSubsanacion");
            }

            // Both indexes are inclusive; for example, fromIndex 20 and toIndex 29 give 10 rows
            // starting at offset 20. A negative fromIndex turns paging off.
            if (instance != null && instance.getFromIndex() >= 0) {
                int fromIndex = instance.getFromIndex();
                int maxResults = instance.getToIndex() - fromIndex + 1;
                log.info("Devuelve desde [" + fromIndex + "] hasta ["
                        + instance.getToIndex() + "].");
                return getHibernateTemplate().findByCriteria(c, fromIndex,
                        maxResults);
            }
            else {
                // Without paging every matching row is loaded.
                return getHibernateTemplate().findByCriteria(c);
            }

        }

        catch (RuntimeException re) {
            throw new SssCoreException("24", FINDBYEXAMPLEFAILED, re);
        }
    }

    /**
     * Count by example for user.
     * 
     * @param instance
     *            {@link AmendmentPeriodSearchBean}
     * @param user
     *            {@link User}
     * 
     * @return the number of amendment periods
     * 
     * @throws SssCoreException
     *             the sss core exception
     */
    @SuppressWarnings(UNCHECKED)
    public final Integer countByExampleForUser(
            final AmendmentPeriodSearchBean instance, final User user)
            throws SssCoreException {
        DetachedCriteria dc = null;
        DetachedCriteria c = null;
        try {

            // Uses the same two-step criteria as findByExampleForUser, so the count matches the
            // unpaged search.
            dc = devolverCriteria(instance, user);
            c = filtrarByAutorizado(dc, instance);

            // Replaces any projection with a distinct count of identifiers and stores it in
            // numeroAportaciones only because aliasToBean needs a bean property; the value is a
            // subsanación count, not an aportación count.
            c.setProjection(Projections
                    .distinct(Projections.projectionList().add(
                            Projections.countDistinct(IDSUBSANACION),
                            NUMEROAPORTACIONES))).setResultTransformer(
                    Transformers.aliasToBean(AmendmentPeriodBean.class));
            List<AmendmentPeriodBean> lista = getHibernateTemplate()
                    .findByCriteria(c);
            log.info("Contador: " + lista.get(0).getNumeroAportaciones());

            // An aggregate without grouping yields exactly one row, so get(0) always finds it,
            // even when the count is zero.
            return lista.get(0).getNumeroAportaciones();

        }

        catch (RuntimeException re) {
            throw new SssCoreException("24", FINDBYEXAMPLEFAILED, re);
        }
    }

    /**
     * Find subsanacion list from periodo subsanacion.
     * 
     * @param idPeriodoSubsanacion the id periodo subsanacion
     * 
     * @return the list of amendment periods
     * 
     * @throws SssCoreException the sss core exception
     */
    @Override
    @SuppressWarnings(UNCHECKED)
    public final List<AmendmentPeriodBean> findSubsanacionListFromPeriodoSubsanacion(
            final Long idPeriodoSubsanacion) throws SssCoreException {
        try {

            // Lists the subsanaciones of one period with how many registered aportaciones each
            // has.
            DetachedCriteria c = DetachedCriteria.forClass(
                    AmendmentPeriodBean.class);
            c.createCriteria(PERIODOSUBSANACION, "pS");
            c.add(Restrictions.eq("pS.idPeriodoSubsanacion",
                    idPeriodoSubsanacion));
            c.createCriteria(AUTORIZADOS, AUT, 1);
            c.createCriteria(AUTAPORTACIONES, APO, 1);
            // Because this filter sits in the where clause, a subsanación with no registered
            // aportación yields no row and is left out of the list.
            c.add(Restrictions.isNotNull("apo.numRegistro"));
            // Groups by the subsanación's own columns and counts aportación ids per group; count
            // skips null ids.
            c.setProjection(Projections.distinct(Projections
                    .projectionList()
                    .add(Projections.groupProperty(IDSUBSANACION),
                            IDSUBSANACION)
                    .add(Projections.groupProperty(TIPONOTIFICACION),
                            TIPONOTIFICACION)
                    .add(Projections.groupProperty(FECHAINICIO),
                            FECHAINICIO).add(
                            Projections.groupProperty(FECHAFIN), FECHAFIN)
                    .add(Projections.groupProperty(FECHABAJA), FECHABAJA)
                    .add(Projections.count("apo.idAportacion"),
                            NUMEROAPORTACIONES))).setResultTransformer(
                    Transformers.aliasToBean(AmendmentPeriodBean.class));
            return getHibernateTemplate().findByCriteria(c);
        }

        catch (RuntimeException re) {
            throw new SssCoreException("25", FINDBYEXAMPLEFAILED, re);
        }
    }

    /**
     * Find all subsanacion list from periodo subsanacion.
     * 
     * @param idPeriodoSubsanacion the id periodo subsanacion
     * 
     * @return the list of amendment periods
     * 
     * @throws SssCoreException the sss core exception
     */
    @Override
    @SuppressWarnings(UNCHECKED)
    public final List<AmendmentPeriodBean> findAllSubsanacionListFromPeriodoSubsanacion(
            final Long idPeriodoSubsanacion) throws SssCoreException {
        try {

            // Same as findSubsanacionListFromPeriodoSubsanacion, but without the numRegistro
            // filter, so unregistered aportaciones are listed and counted too.
            DetachedCriteria c = DetachedCriteria.forClass(
                    AmendmentPeriodBean.class);
            c.createCriteria(PERIODOSUBSANACION, "pS");
            c.add(Restrictions.eq("pS.idPeriodoSubsanacion",
                    idPeriodoSubsanacion));
            c.createCriteria(AUTORIZADOS, AUT, 1);
            c.createCriteria(AUTAPORTACIONES, APO, 1);
            c.setProjection(Projections.distinct(Projections
                    .projectionList()
                    .add(Projections.groupProperty(IDSUBSANACION),
                            IDSUBSANACION)
                    .add(Projections.groupProperty(TIPONOTIFICACION),
                            TIPONOTIFICACION)
                    .add(Projections.groupProperty(FECHAINICIO),
                            FECHAINICIO).add(
                            Projections.groupProperty(FECHAFIN), FECHAFIN)
                    .add(Projections.groupProperty(FECHABAJA), FECHABAJA)
                    .add(Projections.count("apo.idAportacion"),
                            NUMEROAPORTACIONES))).setResultTransformer(
                    Transformers.aliasToBean(AmendmentPeriodBean.class));
            return getHibernateTemplate().findByCriteria(c);
        }

        catch (RuntimeException re) {
            throw new SssCoreException("25", FINDBYEXAMPLEFAILED, re);
        }
    }

    /**
     * Find by autorizado.
     * 
     * @param idAutorizado
     *            the id autorizado
     * 
     * @return the first subsanacion of the autorizado
     * 
     * @throws SssCoreException
     *             the sss core exception
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public AmendmentPeriodBean findByAutorizado(final Long idAutorizado)
            throws SssCoreException {

        try {
            DetachedCriteria c = DetachedCriteria.forClass(
                    AmendmentPeriodBean.class);
            // Plain inner join: only subsanaciones linked to this autorizado match.
            c.createCriteria(AUTORIZADOS, "aut");
            c.add(Restrictions.eq("aut.idAutorizado", idAutorizado));
            c.setProjection(Projections.distinct(Projections
                    .projectionList()
                    .add(Projections.groupProperty(IDSUBSANACION),
                            IDSUBSANACION)
                    .add(Projections.groupProperty(TIPONOTIFICACION),
                            TIPONOTIFICACION)
                    .add(Projections.groupProperty(FECHAINICIO),
                            FECHAINICIO).add(
                            Projections.groupProperty(FECHAFIN), FECHAFIN)
                    .add(Projections.groupProperty(FECHABAJA), FECHABAJA))).
                    setResultTransformer(Transformers.aliasToBean(
                            AmendmentPeriodBean.class));
            List<AmendmentPeriodBean> lista = (List<AmendmentPeriodBean>) getHibernateTemplate()
                    .findByCriteria(c);
            // Takes the first grouped row; an empty result makes get(0) throw
            // IndexOutOfBoundsException, which the catch below turns into an SssCoreException.
            return lista.get(0);
        }
        catch (RuntimeException re) {
            throw new SssCoreException(
                    "FINDBYAUTORIZADO_SUBSANACION_01", FINDBYAUTORIZADOFAILED,
                    re);
        }
    }

}
