/*
 * Declares an interface with no methods.
 */
package rici.roplug.open.bll;

public interface IRemoteServerConnecte {

}
