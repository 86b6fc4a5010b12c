package com.norsarel.jposservice.testfiscalprinter;

import com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver.Jposfiscalserver;
import com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver.Param;
import com.norsarel.jposservice.testfiscalprinter.xml.jposfiscalserver.ParamsType;
import com.norsarel.jutils.XmlParser;
import com.norsarel.tcp_server.IProtocol;
import com.norsarel.tcp_server.SimpleTcpProtocol;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jpos.JposException;
import jpos.services.FiscalPrinterService13;

import org.apache.log4j.Logger;

/**
 * This class manage the jpos printNormal operations sent to a socket.
 */
public final class JposSocketServer {

    /**
     * Construct a JposSocketServer with a given port and a fiscalPrinter service
     * where jpos.PrintNormal method calls will be made.
     * Note: only PrintNormal and PaperCut calls are handled.
     */
    public JposSocketServer(int socketServerPort, FiscalPrinterService13 fiscalPrinter) {
        JposSocketProcess process = new JposSocketProcess(socketServerPort, fiscalPrinter);
        new Thread(process, "JposSocketServer").start();
    }

    /**
     * Process that waits for jpos.PrintNormal calls from a socket and executes this operation
     * over the provided fiscal printer.
     */
    static class JposSocketProcess implements Runnable {

        private ServerSocket serverSocket;
        static Logger logger = Logger.getLogger(JposSocketServer.class.getName());

        private boolean mustBeginDocument = true;  // starts in true so as to call first beginNonFiscal.

        private FiscalPrinterService13 fiscalPrinter;

        public JposSocketProcess(int socketServerPort, FiscalPrinterService13 fiscalPrinter) {
            this.fiscalPrinter = fiscalPrinter;
            try {
                serverSocket = new ServerSocket(socketServerPort);
            } catch (IOException e) {
                logger.error("JposSocketProcess(): " + e);
                e.printStackTrace();
            }
        }
        @Override
        public void run() {
            while (true) {
                try {
                    logger.debug("JposSocketProcess.run(): accepting conections...");
                    Socket client = serverSocket.accept();
                    IProtocol protocol = new SimpleTcpProtocol();
                    protocol.create("Server", "utf-8", 0);
                    protocol.accept(client);
                    logger.debug("JposSocketProcess.run(): Conection established. Waiting for messages...");
                    while (!Thread.interrupted()){
                        String str = protocol.recv();
                        if (str != null){
                            logger.debug("JposSocketProcess.run(): message received: " + str);
                            processMessage(str);
                        } else {
                            logger.debug("JposSocketProcess.run(): received null");
                            Thread.currentThread().interrupt();
                        }
                    }
                    logger.debug("JposSocketProcess.run(): interrupted !!");
                } catch (IOException e) {
                    logger.error("JposSocketProcess.run(): " + e);
                    e.printStackTrace();
                }
            }

        }

        /**
         * Process a single socket message. Only parses PrintNormal and PaperCut messages.
         */
        private void processMessage(String xml) {
            Jposfiscalserver message = (Jposfiscalserver) XmlParser.unmarshall(Jposfiscalserver.class, xml, true);
            if (message == null) {
                logger.error("JposSocketProcess.run(): Invalid message: " + xml);
                return;
            }
            try {
                if (message.getMethod().equals("PrintNormal")) {
                    processPrintNormal(message.getParams());
                } else if (message.getMethod().equals("PaperCut")) {
                    processPaperCut(message.getParams());
                } else {
                    logger.error("JposSocketProcess.run(): Unknow method: " + message.getMethod());
                }
            } catch (JposException | RuntimeException e) {
                logger.error(e);
                e.printStackTrace();
            }
        }

        /**
         * Processes a paper cut operation.
         */
        private void processPaperCut(ParamsType params) throws JposException {
            this.fiscalPrinter.endNonFiscal();
            mustBeginDocument = true;
        }

        /**
         * Process a print normal operation. Splits the input message in several lines.
         */
        private void processPrintNormal(ParamsType params) throws JposException {
            if (mustBeginDocument) {
                this.fiscalPrinter.beginNonFiscal();
                mustBeginDocument = false;
            }
            // Inspect params: 1st = station as an integer:
            Param paramStation = params.getParam().get(0);
            assert paramStation.getName().equals("Station");
            assert paramStation.getType().equals("Integer");
            int station = Integer.parseInt(paramStation.getValue());
            // Inspect params: 2nd = data as a string:
            Param paramData = params.getParam().get(1);
            assert paramData.getName().equals("Data");
            assert paramData.getType().equals("String");
            String data = paramData.getValue();

            // Split the data into several string lines:
            String[] lines = data.split("\r\n|\r|\n",-1);

            // Now send to jpos a printNormal for each line.
            for (int i=0; i<lines.length; i++){
                this.fiscalPrinter.printNormal(station, lines[i]);
            }
        }
    }
}
