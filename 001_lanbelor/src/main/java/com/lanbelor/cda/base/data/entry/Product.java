package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;

import java.io.Serializable;

/**
 * Class used to model a Product
 */
public class Product implements Serializable
{
	/**
	 * Fixed serialization version. Changing it stops previously serialized products from being
	 * read back.
	 */
	private static final long serialVersionUID = -6277809335723048326L;
	
	/**
	 * Medication involved on the substance administration
	 */
	private ConceptDescriptor objMedication;
	
	/**
	 * Medication name
	 */
	private String strMedicationName;
	
	/**
	 * Default class constructor
	 */
	public Product()
	{
		// The name starts empty, so a default product reports no value until a medication or a
		// name is set.
		this.objMedication = null;
		this.strMedicationName = "";
	}
	
	/**
	 * Class constructor
	 * @param Medication: Medication involved into the substance administration
	 * @param MedicationName: Medication name
	 */
	public Product(ConceptDescriptor Medication, String MedicationName)
	{
		// Both arguments are stored as given. A null name is accepted and hasValue treats it the
		// same as an empty one.
		this.objMedication = Medication;
		this.strMedicationName = MedicationName;
	}

	/**
	 * Medication getter method
	 * @return objMedication: Medication involved into the substance administration
	 */
	public ConceptDescriptor getMedication() 
	{
		return objMedication;
	}

	/**
	 * Medication setter method
	 * @param objMedication: Medication involved into the substance administration
	 */
	public void setMedication(ConceptDescriptor objMedication)
	{
		this.objMedication = objMedication;
	}

	/**
	 * Medication name getter method
	 * @return strMedicationName: Medication name
	 */
	public String getMedicationName() 
	{
		return strMedicationName;
	}

	/**
	 * Medication name setter method
	 * @param strMedicationName: Medication name
	 */
	public void setMedicationName(String strMedicationName)
	{
		this.strMedicationName = strMedicationName;
	}
	
	/**
	 * Method to convert class into string
	 * @return str: String containing class variables values separated by comma
	 */
	public String toString()
	{
		String str = "Product [Medication=" + this.objMedication + 
					 ", MedicationName=" + this.strMedicationName +
					 "]";
		return str;
	}
	
	/**
	 * Method used to check is class has any variable with value different from the default ones
	 * @return hasValue: 
	 * 		* true means that some variable has value
	 * 		* false means that all variables are empty
	 */
	public boolean hasValue()
	{
		// A medication counts only if its own hasValue is true. A name counts when it is neither
		// null nor empty, so a name of only spaces still counts.
		if ((this.objMedication != null && this.objMedication.hasValue()) ||
			(this.strMedicationName != null && !this.strMedicationName.equals("")))
			return true;
		return false;
	}
}
