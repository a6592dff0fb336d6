/*
 * Builds an object by reflection for a command name. getCustomClassInstance asks the DSCRegistry
 * for the class to use, resolves each argument type name to a Class, then calls the matching
 * public constructor with initArgs. Each failure is printed to standard output and handed to
 * MCADException.createException.
 */
package com.calnera.MCADIntegration.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Class to hold utility methods for creating the various commands
 */
public class DSCCustomClassFactory {
    /**
     * 
     * Method to create an instance of the Custom class
     * 
     * @param commandName
     * @param argVector String array of argument types
     * @param initArgs Array of arguments for the contructor
     * @return Object of the custom class.
     * @throws MCADException if any
     */
    public static Object getCustomClassInstance(String commandName,String[] argVector, Object[] initArgs, DSCRegistry registry) throws Exception {
        Object primCustomClassInstance = null;
        String className = registry.getCustomClassName(commandName);
        // When the registry gives no mapping, the command name itself is used as the fully
        // qualified class name.
        if(className == null) {
            className = commandName;
        }
        try {
            // Every entry must be a loadable class name such as "java.lang.String"; Class.forName
            // cannot resolve primitive names like "int", so a constructor taking primitives cannot
            // be matched this way.
            Class[] argVectorClasses = new Class[argVector.length];
            for(int i = 0; i < argVectorClasses.length; i++) {
                argVectorClasses[i] = Class.forName(argVector[i]);
                
            }
            // For argVector {"java.lang.String"} the constructor taking one String is looked up
            // and called with initArgs, so initArgs must match argVector in length and order; a
            // missing constructor or wrong arguments reach the general Exception handler.
            primCustomClassInstance = Class.forName(className).getConstructor(argVectorClasses).newInstance(initArgs);
            
        } catch (IllegalAccessException illAccEx) {
            System.out.println("[DSCCustomClassFactory.getCustomClassInstance]"+"IllegalAccessException: " + illAccEx.getMessage());
            MCADException.createException(illAccEx.getMessage(),illAccEx);
        } catch (ClassNotFoundException classNotFoundException) {
            System.out.println("[DSCCustomClassFactory.getCustomClassInstance]"+"ClassNotFoundException: " + classNotFoundException.getMessage());
            MCADException.createException(classNotFoundException.getMessage(),classNotFoundException);
        } catch (InstantiationException instanceEx) {
            System.out.println("[DSCCustomClassFactory.getCustomClassInstance]"+"InstantiationException: " + instanceEx.getMessage());
            MCADException.createException(instanceEx.getMessage(), instanceEx);
        } catch (InvocationTargetException invocationException) {
            String invocationStr = invocationException.getMessage();
            // An InvocationTargetException built only from its cause usually has a null message,
            // so the constructor's own exception supplies the text and is reported first.
            if(invocationStr == null) {
                //Actual problem occured when calling the target
                Throwable targetException = invocationException.getTargetException();
                if(targetException != null) {
                    invocationStr = targetException.getMessage();
                    MCADException.createException(invocationStr,targetException);
                }
            }
            System.out.println("[DSCCustomClassFactory.getCustomClassInstance]"+"InvocationException: " + invocationStr);
            MCADException.createException(invocationStr, invocationException);
        } catch(Exception ex) {
            ex.printStackTrace();
            System.out.println("[DSCCustomClassFactory.getCustomClassInstance]"+"Exception: " + ex.getMessage());
            MCADException.createException(ex.getMessage(), ex);
        }
        // Stays null if any handler above returns instead of throwing.
        return primCustomClassInstance;
    }
}
