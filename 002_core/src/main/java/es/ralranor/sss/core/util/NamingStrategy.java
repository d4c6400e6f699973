package es.ralranor.sss.core.util;

import org.hibernate.cfg.ImprovedNamingStrategy;

/**
 * Naming strategy used by hibernate. Table names are up cased
 * and the configured prefix is prepended to them.
 *
 */
public class NamingStrategy extends ImprovedNamingStrategy {

	// Serial Version UID
        private static final long serialVersionUID = 5727398995634653452L;


        // Prefix to prepend to all the table names
        private String prefix = "";

	
	/**
	 * Get table name just up cased
	 * and prepended with the prefix
	 */
	@Override
        public final String tableName(String tableName) {            
            // The prefix is added as given and only the table name is upper-cased, so prefix
            // "sss_" with "usuario" gives "sss_USUARIO".
            return prefix + tableName.toUpperCase();
	}

       

    /**
     * A null prefix would be concatenated as the text "null".
     */
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

        
}
