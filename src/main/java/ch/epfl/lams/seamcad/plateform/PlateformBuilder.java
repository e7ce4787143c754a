/*
 * Chooses the platform from the lower-cased os.name property: Mac when it contains "os x", Windows
 * when it starts with "windows", otherwise Linux.
 */
package ch.epfl.lams.seamcad.plateform;

public class PlateformBuilder {

	private PlateformBuilder() { }
	
	public static IPlateform buildPlateform() {
		String osName = System.getProperty("os.name").toLowerCase();
		
		System.out.println("OS Name : " + osName);
		
		if(osName.contains("os x"))
			return new MacPlateform();
		else if(osName.startsWith("windows"))
			return new WindowsPlateform();
		else
			return new LinuxPlateform();
		
	}
	

}
