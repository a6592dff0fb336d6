/*
 * Builds PLM identifiers for business objects by turning their dot-separated object ids into
 * fixed-width strings and tagging them with a single assembly type. Both business-object overloads
 * run the same conversion through the static helpers and pass the results to the inherited
 * PLMIDWriter output, one for a stream and one for a writer. The relationship overloads reject
 * every call. getM1IdfromVPLMId reverses the padding that getVPLMIdFromM1Id applies, for ids with
 * four parts.
 */
package com.calnera.MCADIntegration.server.vplm;

import com.calnera.plmql.cmd.stream.PLMIDWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.StringTokenizer;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;

public class DECPLMIDWriter extends PLMIDWriter
{
  public static final String DOT = ".";

  public void writePLMID(BusinessObjectWithSelect m1Object, OutputStream oOutputStream)
    throws IOException, MatrixException
  {
    if (null == m1Object)
      return;
    String vplmId = getVPLMIdFromM1Id(m1Object.getObjectId());

    String strCAD = m1Object.getSelectData("type");
    String vplmType = getVPLMTypeFromM1Type(strCAD);

    System.out.println("writePLMID1: vplmId = " + vplmId);
    System.out.println("writePLMID1: vplmType = " + vplmType);

    // The same converted id fills all three id positions of the inherited writer.
    writePLMID(vplmType, vplmId, vplmId, vplmId, oOutputStream);
  }

  public void writePLMID(BusinessObjectWithSelect m1Object, Writer oWriter)
    throws IOException, MatrixException
  {
    if (null == m1Object)
      return;
    String vplmId = getVPLMIdFromM1Id(m1Object.getObjectId());

    String strCAD = m1Object.getSelectData("type");
    String vplmType = getVPLMTypeFromM1Type(strCAD);

    System.out.println("writePLMID2: vplmId = " + vplmId);
    System.out.println("writePLMID2: vplmType = " + vplmType);
    writePLMID(vplmType, vplmId, vplmId, vplmId, oWriter);
  }

  public void writePLMID(RelationshipWithSelect m1Object, OutputStream oOutputStream) throws IOException, MatrixException
  {
    // Both relationship overloads throw an unchecked exception, so relationship ids cannot be
    // written through this class.
    throw new RuntimeException("RelationshipWithSelect  is  not  a  supported  encoding  on  DEC  data");
  }

  public void writePLMID(RelationshipWithSelect m1Object, Writer oWriter) throws IOException, MatrixException
  {
    throw new RuntimeException("RelationshipWithSelect  is  not  a  supported  encoding  on  DEC  data");
  }

  /**
   * The input needs at least 32 characters, or substring throws. Each 8-character block keeps only
   * what follows its last 'A', so AAAAAAA1 becomes 1, and the four pieces are joined with dots.
   */
  public static String getM1IdfromVPLMId(String id)
  {
    StringBuffer sb = new StringBuffer();

    String sID = id.substring(0, 8);
    sb.append(sID.substring(sID.lastIndexOf('A') + 1));
    sb.append(DOT);

    sID = id.substring(8, 16);
    sb.append(sID.substring(sID.lastIndexOf('A') + 1));
    sb.append(DOT);

    sID = id.substring(16, 24);
    sb.append(sID.substring(sID.lastIndexOf('A') + 1));
    sb.append(DOT);

    sID = id.substring(24, 32);
    sb.append(sID.substring(sID.lastIndexOf('A') + 1));

    return sb.toString();
  }

  public static String getVPLMTypeFromM1Type(String strM1Type)
  {
    // The M1 type is ignored, so every object is reported with this one type.
    return "VPMDECMCADAssembly/VPMDECMCADAssembly";
  }
  public static String getVPLMIdFromM1Id(String m1Id)
  {
    StringTokenizer st = new StringTokenizer(m1Id, DOT);

    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens())
    {
      // each dot-separated part is left-padded with 'A' to 8 characters
      StringBuffer stb = new StringBuffer(st.nextToken());
      for (; stb.length() < 8; )
        stb.insert(0, 'A');
      // A part that already has 8 or more characters is appended unchanged, so the result is not
      // always a multiple of 8 long.
      sb.append(stb);
    }
    return sb.toString();
  }
}
