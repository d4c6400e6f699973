/*
 * Builds and holds a static cache of departments, their child organisms and the procedures each
 * child accepts. getValues asks the SIU client for the first-level children of the configured root
 * organism. Each child with no final date whose name starts with DEPARTAMENTO becomes a department
 * and has its own children fetched, and populateProceduresOrganismFromPau fills each child's
 * procedure list from the PAU client. Results live in static fields shared by all instances: the
 * department list, a code-to-organism search map, a code-to-extended-data map and a running
 * procedure count. The static managers must be set through the instance setters before getValues
 * runs, and run lets a Timer trigger the load.
 */
package es.ralranor.sss.pub.beans;

import es.ralranor.pau.core.ws.data.ParamProcedureListByOrganism;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultProcedureListByOrganism;
import es.ralranor.siu.core.ws.v2.data.ExtendedData;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.data.manager.PauManager;
import es.ralranor.sss.pub.util.data.manager.SiuManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase lleva acabo la cache de la información de todos los organismos de
 * Aragón. Se cargan todos los procedimientos que se puedan presentar en cada
 * organismo
 * 
 * 
 */

public final class DepartmentOrganism extends TimerTask implements Serializable {

    /*
     * Log de la clase.
     */
    private static final Log   LOG              = LogFactory.getLog (DepartmentOrganism.class);

    /**
     * Tiempo que tarda en cargar datos en caso de problemas.
     */
    private static final long TIME_TO_RELOAD    = 60000 ;

    /**
     * Sent as the idEntity of every PAU procedure query made by populateProceduresOrganismFromPau.
     */
    private static final String ID_ENTITY        = "0"   ;


    // Nombre del organismo
    private String              name;

    // Codigo interno del organismo.
    private String              organismCode;

    // Registro del departamento
    private String              register;

    // Código identificador del organismo a nivel de SRT.
    private String              srtCode;

    // Listado de procedimientos para el departamento
    private List<Procedure>     proceduresList  = new ArrayList<Procedure> ();

    // Listado de organismos que pertenecen al departamento
    private List<DepartmentOrganism> organisms = new ArrayList<DepartmentOrganism> ();

    // Gestor de datos de PAU
    private static PauManager   pauManager;

    // Gestor de datos de SIU
    private static SiuManager   siuManager;

    /**
     * The shared cache and managers are static, so serializing an instance carries only its name,
     * codes, register and lists, never the maps, the count or the managers.
     */
    private static final long   serialVersionUID    = 6382057402933290279L;

    // Listado de los departamentos
    private static List<DepartmentOrganism> departments;

    // Mapa de los departamentos para realizar la búsqueda
    private static Map<String, DepartmentOrganism> departmentsSearch;


    // Variable que controla el número de procedimientos da alto.
    private static int proceduresAmount             = 0   ;

    //  Listado de departamentos con datos extendidos
    private static Map<String, ExtendedProcessBean> extendedDataDepartment = new HashMap<String, ExtendedProcessBean> ( 0 );


    /**
     * Constructor de la clase.
     */
    private DepartmentOrganism () {
        //Utilizado por la actualización automática.
    }


    /**
     * Timer entry point that delegates to the static getValues, so any scheduled instance reloads
     * the shared cache. A run that overlaps another getValues call waits on the class lock.
     */
    public void run () {
        getValues ();
    }

    /**
     * Devuelve el listado de los departamentos
     * 
     * @return Listado de los departamentos
     */
    public static List<DepartmentOrganism> getDepartmentsOrganisms () {
        // Returns the list assigned by the latest getValues pass, or null before the first one.
        // While a pass is running this is the new list being filled, not the previous complete
        // one.
        return departments;
    }


    /**
     * Metodo que rellena la lista de departamentos con sus organismos. Esta
     * sincronizado para evitar que se ejecute varias veces al mismo tiempo.
     */

    public static synchronized void getValues () {

        // The loop repeats whole loads until proceduresAmount is at least 1. That count is static
        // and only ever incremented, so once any pass has loaded a procedure, every later call,
        // timer runs included, skips the loop and keeps the cache as it stands. Example: a first
        // pass loading no procedures sleeps one minute and rebuilds; a second pass loading 12 sets
        // the count to 12 and ends the loop.
        LOG.debug ( "Generando la cache de organismos " );

        // Permite realizar varios intentos en caso de error.
        while ( proceduresAmount < 1 ) {
            // Fresh containers on each attempt, so a failed pass leaves nothing in the department
            // list or search map. The extended-data map is not recreated and keeps entries from
            // earlier passes, overwritten by code.
            departments  = new ArrayList<DepartmentOrganism> ( ) ;
            departmentsSearch  = new HashMap<String,DepartmentOrganism> ();

            try {


                ParamOrganismDataAndFirstLevelOfDescendentList param =
                        new ParamOrganismDataAndFirstLevelOfDescendentList ( ) ;

                // The root query sets only the organism code; the application id is added for the
                // per-department queries in populateDepartment.
                param.setOrganismCode ( CoreConfig.getRootOrganism ()  ) ;

                ResultOrganismDataAndFirstLevelOfDescendentList result =
                        siuManager.getSIUClient ()
                        .organismDataAndFirstLevelOfDescendentList ( param ) ;

                populateDepartment ( result ) ;


            } catch (Exception ex) {
                // Any failure, an unset siuManager included, is only logged; the count check below
                // then decides whether to sleep and retry.
                LOG.error ("ERROR: " + ex.getMessage(), ex);
            }

            if ( proceduresAmount <1 ) {
                LOG.warn ( "Ha habido problemas al cargar los departamentos procedimientos" ) ;

                try {
                    // TIME_TO_RELOAD is in milliseconds, so 60000 gives one minute between
                    // attempts.
                    Thread.sleep ( TIME_TO_RELOAD ) ;
                } catch ( InterruptedException interrupted ) {
                    // An interrupt is only logged; the loop goes on and the next attempt starts at
                    // once.
                    LOG.warn ( "Error al esperar" , interrupted )  ;
                }

            }

        }

        LOG.debug ( "End getDepartmentsOrganisms" ) ;

    }

    /**
     * Este metodo se encarga de popular los datos de los departamentos.
     * @param result
     */
    private static void populateDepartment (
            ResultOrganismDataAndFirstLevelOfDescendentList result )  {

        Organism[] organismList  = result.getOrganismList ()          ;

        // One parameter object serves every department query: the application id is set once and
        // only the organism code changes per department.
        ParamOrganismDataAndFirstLevelOfDescendentList param          =
                new ParamOrganismDataAndFirstLevelOfDescendentList () ;

        param.setOrganismCode ( CoreConfig.getRootOrganism ()) ;

        param.setApplicationId ( CoreConfig.getVersionSSS () ) ;


        DepartmentOrganism  department;


        // Iterates up to result.getSize(), which must not exceed the length of organismList.
        for ( int i = 0                                        ;
                i < result.getSize()   ;
                i++ ) {

            // The department test upper-cases the name with Spanish rules and also requires no
            // final date. Example: "departamento de ejemplo" with no final date qualifies; the
            // same name with a final date, or "Servicio de ejemplo", is skipped.
            if (organismList[i].getName ().toUpperCase ( new Locale ("es","ES") )
                    .startsWith ( "DEPARTAMENTO" )
                    && organismList[i].getFinalDate() == null ) {


                department = new  DepartmentOrganism () ;


                department.setName ( organismList[i].getName() ) ;
                department.setOrganismCode ( organismList[i]
                        .getOrganismCode () ) ;

                // Records the department itself in the extended-data map under its own code, with
                // the fixed text Entidad Padre as department name.
                populateExtendedDataDepartment ( "Entidad Padre" , organismList[i] ) ;

                param.setOrganismCode (
                        organismList[i].getOrganismCode ()) ;


                // Second SIU query: the department's first-level children, reusing param with this
                // department's code.
                ResultOrganismDataAndFirstLevelOfDescendentList result2 =
                        siuManager.getSIUClient ().
                        organismDataAndFirstLevelOfDescendentList ( param ) ;

                List<DepartmentOrganism>  organisms =
                        new ArrayList<DepartmentOrganism> () ;


                // Placeholder only; each child with no final date replaces it with a new instance.
                DepartmentOrganism organism  = new DepartmentOrganism ()      ;

                Organism[]  organismList2    = result2.getOrganismList ()     ;

                for ( int j = 0 ;
                        j < result2.getSize() ;
                        j++ ) {
                    // Children with a final date get neither an entry nor a procedure load.
                    if (organismList2[j].getFinalDate() == null ) {
                        organism  = new  DepartmentOrganism () ;
                        organism.setName ( organismList2[j].getName () ) ;
                        organism.setOrganismCode ( organismList2[j]
                                .getOrganismCode () ) ;
                        // Only children with at least one extended-data item go into the
                        // department's list, the search map and the extended-data map. Children
                        // without any still get a procedure load below but are not kept in any
                        // list or map.
                        if ( organismList2[j].getExtendedData().size () > 0 ) {
                            //Recoge los datos del registro y srtCode.
                            Set<ExtendedData> extraData   =
                                    organismList2[j].getExtendedData () ;
                            // Names match without regard to case, and other names are ignored; if
                            // a name repeats, the last one in the set's iteration order wins.
                            for ( ExtendedData item : extraData ) {
                                if (item.getName ()
                                        .equalsIgnoreCase ( "Register" ) ) {
                                    organism.setRegister ( item.getValue() ) ;
                                } else if (item.getName ()
                                        .equalsIgnoreCase ( "srtCode" ) ) {
                                    organism.setSrtCode ( item.getValue () ) ;
                                }
                            }
                            // The child is recorded under its own code with the parent
                            // department's name, so a lookup by child code gives the department it
                            // belongs to.
                            populateExtendedDataDepartment ( organismList[i].getName ()
                                    , organismList2[j] ) ;
                            organisms.add ( organism ) ;
                            // The search map holds only these children, never departments; a code
                            // found under two departments keeps the organism seen last.
                            departmentsSearch.put ( organism.getOrganismCode () , organism ) ;
                            populateProceduresOrganismFromPau ( organism ) ;
                            LOG.debug ( "Añadido organismo: " + organism.getName ()
                                    + " - " + organism.getOrganismCode () + "-Regist ="
                                    + organism.getRegister () + "-SrtCode =" + organism.getSrtCode ()) ;
                        }
                        // Runs for every child with no final date. For those already loaded just
                        // above, the PAU query repeats, the list is replaced and proceduresAmount
                        // grows by their procedures a second time.
                        populateProceduresOrganismFromPau ( organism ) ; //Cargo trámites

                    }
                }

                // A department's own procedure list is never filled here and stays empty; only its
                // children carry procedures.
                department.setOrganisms ( organisms ) ;
                // A department is added only after all its children are processed. An exception
                // from a child's query propagates to getValues and drops this department and any
                // later ones from the pass, while earlier ones remain.
                departments.add ( department ) ;

            }
        }

    }


    /**
     * Recupera los datos de departamento para el cliente.
     *
     * @param organismFather organismo padre del organismo del que recogemos los datos.
     * @param organism Organismo que relleno los datos.
     */
    private static void populateExtendedDataDepartment ( String organismFather , Organism organism ) {

        // Builds a fresh bean on each call and stores it under the organism's code, replacing any
        // earlier entry for that code.
        ExtendedProcessBean extendedProcess = new ExtendedProcessBean () ;

        extendedProcess.setDepartmentName ( organismFather ) ;

        extendedProcess.setOrganismName ( organism.getName () ) ;

        Set<ExtendedData> extendedDataList = organism.getExtendedData () ;

        // Both checks run for every item, and when a name repeats, the last one in iteration order
        // wins. An organism with no items still gets an entry holding only the two names.
        for ( ExtendedData extendedData   : extendedDataList  ) {
            if ( extendedData.getName ()
                    .equalsIgnoreCase ("Register") ) {
                extendedProcess.setRegister ( extendedData.getValue () ) ;
            }
            if ( extendedData.getName ()
                    .equalsIgnoreCase ( "srtCode" ) ) {
                extendedProcess.setSrtOrganismCode ( extendedData.getValue () ) ;
            }
        }
        extendedDataDepartment.put ( organism.getOrganismCode () , extendedProcess ) ;
    }


    /**
     * Rellena la lista de procedimientos para un organismo en concreto. Utilizamos el
     * idEntity = 0 para lo entidades de cualquier tipo
     * @param organism organismo para recibir sus procedimientos.
     */
    private static void populateProceduresOrganismFromPau (
            DepartmentOrganism organism ) {
        LOG.debug ( "Cargando listados de procedimientos" ) ;
        ParamProcedureListByOrganism paramProcedureListByOrganism
                                  = new ParamProcedureListByOrganism ()     ;

        // A null organism or null code makes no query and leaves everything unchanged.
        if (organism != null && organism.getOrganismCode () != null ) {

            paramProcedureListByOrganism.setOrganismCode (
                    organism.getOrganismCode() ) ;

            paramProcedureListByOrganism.setIdEntity ( ID_ENTITY ) ;

            // Any exception from the call or the loop is caught below and logged only at debug
            // level; the organism then keeps whatever list it had, initially empty.
            try {

                ResultProcedureListByOrganism resultProcedureListByOrganism =
                        pauManager.getPAUClient ()
                        .procedureListByOrganism (
                                paramProcedureListByOrganism ) ;

                // Built fresh and assigned at the end, so the organism's list is replaced only
                // when the query completes.
                List<Procedure> proceduresList = new ArrayList<Procedure> ( ) ;

                // A null result or a null procedure array yields an empty list.
                if ( resultProcedureListByOrganism != null
                        && resultProcedureListByOrganism.getProcedures ()
                        != null ) {
                    LOG.debug ( "Se cargarán"
                            + resultProcedureListByOrganism.getProcedures ().length +
                            " procedimientos" ) ;

                    for ( Procedure proc :
                        resultProcedureListByOrganism.getProcedures ( ) ) {

                        Procedure procAdd = new Procedure ( ) ;

                        procAdd.setSignature ( proc.getSignature () ) ;

                        procAdd.setDenomination ( proc.getDenomination () ) ;

                        // The procedure from the response is stored as it is, and each one adds 1
                        // to the shared count that ends the retry loop in getValues.
                        proceduresList.add ( proc ) ;
                        proceduresAmount++ ;
                        LOG.debug ( "Añadido procedimiento " + proc.getDenomination ()  ) ;
                    }
                } else {

                    LOG.debug ( "No recuperados procedimiento del organismo"
                            + organism.getOrganismCode () ) ;
                }
                LOG.debug ( "Cargados " + proceduresList.size () +
                        " procedimientos" ) ;

                organism.setProceduresList ( proceduresList ) ;
            } catch (Exception ex) {
                LOG.debug ( "No se han recuperado procedimientos" + ex.getMessage (), ex ) ;
            }
        }
    }

    /**
     * Devuelve los datos extendidos para un departamento concreto.
     * @param departmentCode Código del departamento.
     * @return ExtendedProcessBean Datos extendidos del departamento.
     */
    public static ExtendedProcessBean extendedDataFromDepartmentCode ( String departmentCode ) {
        // Returns null for any code not recorded by populateExtendedDataDepartment. Entries
        // survive retries because the map is never recreated.
        return  extendedDataDepartment.get ( departmentCode ) ;
    }

    /**
     * Getters y Setters.
     *
     */

    public List<DepartmentOrganism> getOrganisms () {
        return organisms;
    }

    public static DepartmentOrganism getDepartmentOrganismByOrganismCode ( String organismCode ) {
        LOG.info ( "Buscando el organismo " + organismCode  ) ;
        // Null before the first getValues. Finds only child organisms that had extended data,
        // never departments.
        return departmentsSearch.get ( organismCode ) ;
    }



    public void setOrganisms ( List<DepartmentOrganism> organisms ) {
        this.organisms = organisms;
    }


    public PauManager getPauManager () {
        return pauManager;
    }

    /**
     * Instance setter writing the static field, so a manager set on any instance serves the whole
     * class. If it is unset, every procedure load fails, the count stays 0 and getValues keeps
     * retrying.
     */
    public void setPauManager ( PauManager pauManager ) {
        DepartmentOrganism.pauManager = pauManager;
    }

    public SiuManager getSiuManager () {
        return siuManager;
    }

    /**
     * Also static behind an instance setter; getValues needs it for its first SIU call, and
     * without it each attempt fails and sleeps before retrying.
     */
    public void setSiuManager ( SiuManager siuManager ) {
        DepartmentOrganism.siuManager = siuManager;
    }


    public String getSrtCode () {
        return srtCode;
    }

    public void setSrtCode ( String srtCode ) {
        this.srtCode = srtCode;
    }

    /**
     * Alias of setSrtCode: both write the same srtCode field, and getSrtOrganismCode reads it too.
     */
    public void setSrtOrganismCode ( String srtOrganismCode ) {
        this.srtCode = srtOrganismCode;
    }

    public String getSrtOrganismCode () {
        return srtCode;
    }



    public void setRegister ( String register ) {
        this.register = register;
    }

    public String getRegister () {
        return register;
    }

    public void setProceduresList ( List<Procedure> proceduresList ) {
        this.proceduresList = proceduresList;
    }

    public List<Procedure> getProceduresList () {
        return proceduresList;
    }

    public void setOrganismCode ( String organismCode ) {
        this.organismCode = organismCode;
    }

    public String getOrganismCode () {
        return organismCode;
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }
}
