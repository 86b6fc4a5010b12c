/*
 * Opens the simulated printer with two properties and checks what getData answers. Plain queries
 * return fixed or echoed strings. The 1003 and 1004 queries return whole marshalled XML documents,
 * compared character for character, so element order, the declaration and empty elements all
 * matter. The 1003 totals are read while the receipt is still open, after its single item.
 */
package com.norsarel.jposservice.testfiscalprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The getData queries, with the totals (1003) and Z totals (1004) as JAXB XML.
 */
public class GetDataTest extends FiscalPrinterTestBase {

	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

	@Test
	public void answersEachQuery() throws Exception {
		// The 1000 query echoes the maximunTenders value given here, so changing 6 means changing
		// that assertion too.
		open("reportSerialNumber", Boolean.TRUE, "maximunTenders", Integer.valueOf(6));

		assertEquals("37265", getData(1, 0));
		assertEquals("0", getData(3, 0));
		assertEquals(FiscalPrinter.ECF_SERIAL_NUMBER, getData(9, 0));
		assertEquals("6", getData(26, 1000));
		assertEquals("100000", getData(26, 1001));
		assertEquals("0", getData(26, 1009));
		// Only the shape is fixed: eight digits, whatever their value.
		assertTrue(getData(1010, 0).matches("\\d{8}"));

		fp.beginFiscalReceipt(true);
		// The VAT is taken out of the price: 1160 at rate 1600 (16.00%) is 1000 net plus 160 VAT,
		// the figures the XML below expects.
		fp.printRecItem("ITEM", 1160, 1000, 1600, 1160, "");
		assertEquals(XML_DECLARATION + "<FiscalTransactionTotals><Total>1160</Total><VatTotal>160</VatTotal>"
				+ "<InternalTaxTotal>0</InternalTaxTotal><PerceptionTotal>0</PerceptionTotal>"
				+ "<VatDetails><Detail><VatRate>1600</VatRate><Value>160</Value></Detail></VatDetails>"
				+ "<TotalByVatDetails><Detail><VatRate>1600</VatRate><Value>1160</Value></Detail></TotalByVatDetails>"
				+ "<InternalTaxDetail/><InternalTaxDetailByType/></FiscalTransactionTotals>", getData(26, 1003));

		// The Z totals do not come from the receipt above: the expected fields simply count 1 to
		// 14 in element order.
		assertEquals(XML_DECLARATION + "<FiscalZTotals><CloseNumber>1</CloseNumber><FiscalDocumentCount>1</FiscalDocumentCount>"
				+ "<NonFiscalDocumentCount>2</NonFiscalDocumentCount><SaleTotals><Total>3</Total><VatTotal>4</VatTotal>"
				+ "<InternalTaxTotal>5</InternalTaxTotal><PerceptionTotal>6</PerceptionTotal>"
				+ "<LastDocumentANumberIssued>7</LastDocumentANumberIssued><LastDocumentBCNumberIssued>8</LastDocumentBCNumberIssued>"
				+ "</SaleTotals><CreditNoteTotals><Total>9</Total><VatTotal>10</VatTotal><InternalTaxTotal>11</InternalTaxTotal>"
				+ "<PerceptionTotal>12</PerceptionTotal><LastDocumentANumberIssued>13</LastDocumentANumberIssued>"
				+ "<LastDocumentBCNumberIssued>14</LastDocumentBCNumberIssued></CreditNoteTotals></FiscalZTotals>",
				getData(26, 1004));
	}
}
