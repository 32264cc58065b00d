package eu.galnolix.authentication;

import com.vaadin.ui.Component;

import java.sql.Connection;

/**
 * Interface to provide function for validation of Dynamic Parameters modules.
 */
public interface IParametersCheck
{
    /**
     * Checks if parameters are correct.
     *
     * @param parameterForPackage parameters stored in database
     * @param conn connection to the database
     * @param LogDetail log file details
     * @return true - parameters are correct, false if not.
     */
    boolean correctParameters(String parameterForPackage, Connection conn, Boolean LogDetail);

    /**
     * Returns an additional component with description for parameters stored in database for this module.
     *
     * @param parameterForPackage - parameters stored in database
     * @param conn - connection to database
     * @param LogDetail log file details
     * @return component with parameter details
     */
    Component getAdditionalContent(String parameterForPackage, Connection conn, Boolean LogDetail);

}
