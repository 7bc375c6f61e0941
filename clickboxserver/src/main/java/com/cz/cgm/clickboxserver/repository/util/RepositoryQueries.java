/*
 * Central store of SQL text for the clickbox schema, held as string constants for the inbox,
 * outbox, outboxinfo, queue, attachments, dasta, institutions, contracts and participants tables.
 * Two parameter styles are mixed: a question mark is a positional JDBC parameter bound at
 * execution, while %s is a text slot filled by string formatting before the statement runs, so its
 * value lands in the SQL text itself. The DISTINCT ON clauses are PostgreSQL syntax, so the
 * strings target PostgreSQL. The standalone listing and count queries are built in the static
 * block, each with slots for a filter and for paging.
 */
package com.cz.cgm.clickboxserver.repository.util;

public class RepositoryQueries {

    /**
     * Counts rows under the alias schema_name; a result of 0 means the clickbox schema is absent.
     */
    public static final String SQLCheckIfClickboxSchemaExists = "SELECT COUNT(*) schema_name FROM information_schema.schemata WHERE schema_name = 'clickbox'";
    public static final String SQLCheckIfInstitutionsTableExists = "SELECT COUNT (*) FROM information_schema.tables WHERE table_schema = 'clickbox' AND table_name = 'institutions'";

    public static final String SQLInboxCountReference = "SELECT COUNT(*) FROM clickbox.inbox WHERE reference = ?";
    /**
     * Unread here means not yet read on the AIS side, tested by read_ais_date alone, whatever
     * read_date holds.
     */
    public static final String SQLInboxCountUnread = "SELECT COUNT(*) FROM clickbox.inbox WHERE receiver = ? AND read_ais_date IS NULL";
    public static final String SQLOutboxCountReference = "SELECT COUNT(*) FROM clickbox.outbox WHERE reference = ?";
    public static final String SQLOutboxSelectAll = "SELECT * FROM clickbox.outbox";
    // select all new messages of the given sender
    public static final String SQLOutboxSelectAllNew = "SELECT * FROM clickbox.outbox WHERE sender = '%s' AND status = 'N' ORDER BY id ASC";
    public static final String SQLOutboxSelectReferences = "SELECT id, reference FROM clickbox.outbox";
    /**
     * Every outbox update in this group matches rows by reference, which is always the last bound
     * parameter; the leading parameters follow the SET list, e.g. status, send_date, dasta,
     * reference for SQLOutboxUpdateSend.
     */
    public static final String SQLOutboxUpdateStatus = "UPDATE clickbox.outbox SET status = ?, dasta = ? WHERE reference = ?";
    public static final String SQLOutboxUpdateSend = "UPDATE clickbox.outbox SET status = ?, send_date = ?, dasta = ? WHERE reference = ?";
    public static final String SQLOutboxUpdateMeta = "UPDATE clickbox.outbox SET metakey = ?, metadata = ?, send_date = ? WHERE reference = ?";
    public static final String SQLOutboxUpdateDelivery = "UPDATE clickbox.outbox SET status = ?, delivery_date = ?, dasta = ? WHERE reference = ?";
    public static final String SQLOutboxUpdateDeliveryStatusAndDate = "UPDATE clickbox.outbox SET status = ?, delivery_date = ? WHERE reference = ?";
    /**
     * Newest send_date among the sender's rows with status S or D. PostgreSQL sorts NULLs first
     * under DESC, so the IS NOT NULL test keeps an unsent row from being the one returned by LIMIT
     * 1.
     */
    public static final String SQLOutboxGetLastTimestamp = "SELECT send_date FROM clickbox.outbox WHERE (sender = ? AND (status = 'S' OR status = 'D') AND send_date IS NOT NULL) ORDER BY send_date DESC LIMIT 1";
    /**
     * Same newest-send_date lookup, but across every sender and status.
     */
    public static final String SQLOutboxGetLastTimestampForStandalone = "SELECT send_date FROM clickbox.outbox WHERE send_date IS NOT NULL ORDER BY send_date DESC LIMIT 1";
    /**
     * Takes the oldest send_date of the sender's new rows. With no IS NOT NULL test, PostgreSQL's
     * ascending order puts NULLs last, so a dated row is returned whenever one exists.
     */
    public static final String SQLOutboxGetLastTimestampForNewMessages = "SELECT send_date FROM clickbox.outbox WHERE sender = '%s' AND status = 'N' ORDER BY send_date ASC LIMIT 1";

    public static final String SQLQueueCount = "SELECT COUNT(*) FROM clickbox.queue";
    public static final String SQLQueueSelectAll = "SELECT * FROM clickbox.queue";
    public static final String SQLQueueDelete = "DELETE FROM clickbox.queue WHERE id = ?";

    /**
     * Both columns must match, so 0 means this attachment of this message is not stored yet.
     */
    public static final String SQLAttachmentsCountReference = "SELECT COUNT(*) FROM clickbox.attachments WHERE reference = ? AND attachment_reference = ?";
    public static final String SQLInboxUpdateReadDate = "UPDATE clickbox.inbox SET read_date = ? WHERE reference = ? AND read_date IS NULL"; // for new reads only, e.g. null read_date
    /**
     * Overwrites any earlier AIS read date, unlike the read_date update above it.
     */
    public static final String SQLInboxUpdateReadAisDate = "UPDATE clickbox.inbox SET read_ais_date = ? WHERE reference = ?";
    public static final String SQLInboxUpdateReadDates = "UPDATE clickbox.inbox SET read_date = ?, read_ais_date = ? WHERE reference = ?";
    /**
     * Returns the eRepo file id and repository for each attachment of one message, keyed by its
     * reference in the %s slot.
     */
    public static final String SQLAttachmentsSelectERepo = "SELECT id, attachment_reference, attachment_name, attachment_erepo_file_id, attachment_erepo_file_repo FROM clickbox.attachments WHERE reference = '%s'";
    public static final String SQLDastaByAttachmentReference = "SELECT * FROM clickbox.dasta WHERE attachment_reference = '%s'";
    /**
     * LIMIT 1 makes the lookup return a single key even if several rows share the UID.
     */
    public static final String SQLInstitutionsKey = "SELECT institutionkey FROM clickbox.institutions WHERE vxinstitutionuid = ? LIMIT 1";
    public static String SQLInstitutionBySapId = "SELECT * FROM clickbox.institutions WHERE sapid = '%s'";
    public static final String SQLInstitutionByUID = "SELECT * FROM clickbox.institutions WHERE vxinstitutionuid = '%s' LIMIT 1";
    public static final String SQLInstitutionByEmail = "SELECT * FROM clickbox.institutions WHERE email = '%s' LIMIT 1";
    public static final String SQLInstitutionByCgmNumber = "SELECT * FROM clickbox.institutions WHERE cgmnumber = '%s' LIMIT 1";
    // select all institutions
    public static final String SQLInstitutionsSelectAll = "SELECT * FROM clickbox.institutions";
    // select all active institutions
    public static final String SQLInstitutionsSelectAllActive = "SELECT * FROM clickbox.institutions WHERE active = true";
    /**
     * Keeps one row per pair of sapid and test flag among active rows with a SAP id; with no ORDER
     * BY, the query does not choose which row of each pair is kept.
     */
    public static final String SQLInstitutionsActiveDistinctSapId = "SELECT DISTINCT ON (sapid, test) * from clickbox.institutions WHERE (sapid IS NOT NULL AND active = true)";

    /**
     * Three slots: receiver, a timestamp string, and a bare sort keyword such as ASC or DESC
     * placed after ORDER BY date. The strict greater-than means passing the date of the last row
     * already seen returns only later rows.
     */
    public static final String SQLInboxGetByTimestamp = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND date > '%s') ORDER BY date %s";
    /**
     * Inbox and outbox references are read with the same predicate the delete statements at the
     * end of the class use. They must be fetched before those deletes run, because the rows that
     * hold them are gone afterwards.
     */
    public static final String SQLInboxReferencesBeforeTimestamp = "SELECT DISTINCT reference FROM clickbox.inbox WHERE (receiver = '%s' AND date < '%s')";
    public static final String SQLOutboxReferencesBeforeTimestamp = "SELECT DISTINCT reference FROM clickbox.outbox WHERE (sender = '%s' AND send_date < '%s')";
    /**
     * Its results are the keys that the dasta select and the dasta delete by attachment reference
     * take.
     */
    public static final String SQLAttachmentReferencesByReference = "SELECT DISTINCT attachment_reference FROM clickbox.attachments WHERE reference = '%s'";
    /**
     * The receiver test means a reference owned by another receiver yields no row.
     */
    public static final String SQLInboxGetByReference = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND reference = '%s') LIMIT 1";
    /**
     * Four slots: receiver, sender address or, in the next query, sender CGM number, then a lower
     * date bound and a sort keyword.
     */
    public static final String SQLInboxGetBySender = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND sender = '%s' AND date > '%s') ORDER BY date %s";
    public static final String SQLInboxGetBySenderCgmNumber = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND sender_cgmnumber = '%s' AND date > '%s') ORDER BY date %s";
    /**
     * These two split a receiver's inbox on whether read_ais_date is set, each with a sort keyword
     * in the last slot.
     */
    public static final String SQLInboxGetByReadAisTrue = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND read_ais_date IS NOT NULL) ORDER BY date %s";
    public static final String SQLInboxGetByReadAisFalse = "SELECT * FROM clickbox.inbox WHERE (receiver = '%s' AND read_ais_date IS NULL) ORDER BY date %s";
    public static final String SQLInboxGetLastTimestamp = "SELECT date FROM clickbox.inbox WHERE (receiver = ? AND date IS NOT NULL) ORDER BY date DESC LIMIT 1";
    public static final String SQLInboxGetLastTimestampForStandalone = "SELECT date FROM clickbox.inbox WHERE date IS NOT NULL ORDER BY date DESC LIMIT 1";
    /**
     * With no direction, ORDER BY sorts ascending, so this returns up to the three oldest
     * references whose read_date is still null.
     */
    public static final String SQLInboxGetUnreadMessages = "SELECT reference FROM clickbox.inbox WHERE (receiver = '%s' AND read_date IS NULL) ORDER BY date LIMIT 3";
    /**
     * Twelve SET parameters come first, and the institution UID is bound thirteenth.
     */
    public static final String SQLUpdateInstitution = "UPDATE clickbox.institutions SET life_registered = ?, life_registration_date = ?, life_activated = ?, life_activation_date = ?, clickbox_activation_link = ?, clickbox_activation_link_date = ?, clickbox_activated = ?, clickbox_activation_date = ?, superpin_created = ?, registration_metadata = ?, registration_protocol = ?, active = ? WHERE vxinstitutionuid = ?";
    public static final String SQLUpdateInstitutionStatus = "UPDATE clickbox.institutions SET active = ? WHERE vxinstitutionuid = ?";
    public static final String SQLUpdateInstitutionSapId = "UPDATE clickbox.institutions SET sapid = ? WHERE cgmnumber = ?";
    /**
     * Sets every null test flag to true, so queries that group or filter on test, such as DISTINCT
     * ON (sapid, test), treat those rows as test rows.
     */
    public static final String SQLUpdateInstitutionNullTest = "UPDATE clickbox.institutions SET test = true WHERE test IS NULL";
    /**
     * Stamps all of a receiver's inbox rows that have no AIS delivery date in one statement; rows
     * already stamped keep their date.
     */
    public static final String SQLUpdateInboxDeliveryDate = "UPDATE clickbox.inbox SET delivery_ais_date = ? WHERE receiver = ? AND delivery_ais_date IS NULL"; // only for AIS delivery
    /**
     * These sender-scoped outbox reads return only rows with status S or D; the any-reference and
     * by-status queries below do not apply that filter.
     */
    public static final String SQLOutboxGetByTimestamp = "SELECT * FROM clickbox.outbox WHERE ((status = 'S' OR status = 'D') AND sender = '%s' AND send_date > '%s') ORDER BY send_date %s";
    public static final String SQLOutboxGetByReference = "SELECT * FROM clickbox.outbox WHERE ((status = 'S' OR status = 'D') AND sender = '%s' AND reference = '%s') LIMIT 1";
    public static final String SQLOutboxGetAnyReference = "SELECT * FROM clickbox.outbox WHERE reference = '%s' LIMIT 1";
    public static final String SQLOutboxGetByReceiver = "SELECT * FROM clickbox.outbox WHERE ((status = 'S' OR status = 'D') AND sender = '%s' AND receiver = '%s' AND send_date > '%s') ORDER BY send_date %s";
    public static final String SQLOutboxGetByReceiverCgmNumber = "SELECT * FROM clickbox.outbox WHERE ((status = 'S' OR status = 'D') AND sender = '%s' AND receiver_cgmnumber = '%s' AND send_date > '%s') ORDER BY send_date %s";
    /**
     * The status itself fills the second slot, e.g. N, before the date bound and sort keyword.
     */
    public static final String SQLOutboxGetByStatus = "SELECT * FROM clickbox.outbox WHERE (sender = '%s' AND status = '%s' AND send_date > '%s') ORDER BY send_date %s";
    /**
     * Latest timestamp at which the given reference was recorded in outboxinfo with status N.
     */
    public static final String SQLOutboxInfoGetLastStatusByReference = "SELECT status_date FROM clickbox.outboxinfo WHERE (reference = ? AND status = 'N') ORDER BY status_date DESC LIMIT 1";
    /**
     * Although written as a LEFT JOIN, the o.sender test drops info rows with no matching outbox
     * row, so only joined rows come back.
     */
    public static final String SQLOutboxInfoByTimestamp = "SELECT oi.id,oi.status,oi.status_date,o.reference FROM clickbox.outboxinfo as oi LEFT JOIN clickbox.outbox as o ON (oi.reference = o.reference) WHERE o.sender = '%s' AND oi.status_date > '%s' ORDER BY oi.status_date %s";

    public static final String SQLContractsCountByGuid = "SELECT COUNT(*) FROM clickbox.contracts WHERE guid = ?";
    public static final String SQLContractsSelectAll = "SELECT * FROM clickbox.contracts";
    /**
     * Same DISTINCT ON (sapid, test) grouping as the institutions query, one row per pair.
     */
    public static final String SQLContractsSelectDistinctSapId = "SELECT DISTINCT ON (sapid, test) * from clickbox.contracts";
    public static final String SQLContractsSelectBySapId = "SELECT * FROM clickbox.contracts WHERE sapid = '%s'";
    /**
     * A null delivered column marks a contract whose snapshot has not been written; the snapshot
     * update sets delivered together with it.
     */
    public static final String SQLContractsSelectNotDelivered = "SELECT * FROM clickbox.contracts WHERE delivered IS NULL";
    /**
     * Newest attachment first, by date descending.
     */
    public static final String SQLContractsAttachmentsSelectBySapId = "SELECT sapid,guid,ico,erepo_file_id,erepo_file_repo,date FROM clickbox.contracts_attachments WHERE sapid = '%s' ORDER BY date DESC";
    public static final String SQLContractsAttachmentsCountByGuid = "SELECT COUNT(*) FROM clickbox.contracts_attachments WHERE guid = ?";
    public static final String SQLUpdateContractsSnapshot = "UPDATE clickbox.contracts SET snapshot = ?, delivered = ? WHERE guid = ?";

    /**
     * The email slot is quoted, but test is inserted bare, so it must be an SQL boolean literal
     * such as true or false.
     */
    public static final String SQLParticipantsGetByEmail = "SELECT * FROM clickbox.participants WHERE email = '%s' AND test = %s";
    public static final String SQLParticipantsGetByCgmnumber = "SELECT * FROM clickbox.participants WHERE cgmnumber = '%s'";
    public static final String SQLParticipantsCountByCgmnumber = "SELECT COUNT(*) FROM clickbox.participants WHERE cgmnumber = ?";
    public static final String SQLParticipantsUpdate = "UPDATE clickbox.participants SET email = ?, zarizeni = ?, pracoviste = ? WHERE cgmnumber = ?";
    public static final String SQLDastaReportTypeByReference = "SELECT report_type FROM clickbox.dasta WHERE attachment_reference = ?";
    /**
     * Clears the file id and repository together on every attachment pointing at that eRepo file,
     * so no row keeps one without the other.
     */
    public static final String SQLAttachmentsErepoSetNull = "UPDATE clickbox.attachments SET attachment_erepo_file_id = null, attachment_erepo_file_repo = null WHERE attachment_erepo_file_id = ?";
    /**
     * The date slot is compared strictly, so attachments stamped exactly at the given time are
     * left out.
     */
    public static final String SQLAttachmentsGetFromDate = "SELECT * FROM clickbox.attachments WHERE attachment_date > '%s'";
    public static final String SQLAttachmentsGetByReference = "SELECT * FROM clickbox.attachments WHERE reference = '%s'";

    public static final String SQLCountInstitutions = "SELECT COUNT(*) FROM clickbox.institutions";
    public static final String SQLCountInbox = "SELECT COUNT(*) FROM clickbox.inbox";
    public static final String SQLCountOutbox = "SELECT COUNT(*) FROM clickbox.outbox";

    /**
     * Declared final without a value; the static block below assigns each exactly once, as Java
     * requires for static finals.
     */
    public static final String SQLStandaloneInbox;
    public static final String SQLStandaloneOutbox;
    public static final String SQLStandaloneOutboxError;
    public static final String SQLStandaloneInboxCount;
    public static final String SQLStandaloneOutboxCount;
    public static final String SQLStandaloneOutboxErrorCount;

    public static final String SQLUpdateContractGuid = "UPDATE clickbox.contracts SET guid = ? WHERE guid = ?";

    // delete DASTA for specific message
    public static final String SQLDastaDeleteByAttachmentReference = "DELETE FROM clickbox.dasta WHERE attachment_reference = ?";
    // delete ATTACHMENTS for specific message
    public static final String SQLAttachmentsDeleteByReference = "DELETE FROM clickbox.attachments WHERE reference = ?";
    // delete INBOX MESSAGE before timestamp
    public static final String SQLInboxDeleteBeforeTimestamp = "DELETE FROM clickbox.inbox WHERE (receiver = ? AND date < ?)";
    // delete OUTBOX MESSAGE before timestamp
    public static final String SQLOutboxDeleteBeforeTimestamp = "DELETE FROM clickbox.outbox WHERE (sender = ? AND send_date < ?)";
    // delete OUTBOXINFO for specific message reference
    public static final String SQLOutboxInfoDeleteByReference = "DELETE FROM clickbox.outboxinfo WHERE reference = ?";

    static {
        // One row is produced per attachment, so a message with two attachments appears twice, and
        // one with none appears once with null attachment and dasta columns. Participants are
        // joined twice by email to label sender and receiver. The first slot sits directly before
        // order with no space, so a filter must end with one, e.g. "where i.receiver = 'x' "; the
        // second follows desc, e.g. " limit 50 offset 100".
        SQLStandaloneInbox = "select i.sender, i.receiver, i.reference, i.date, i.dasta, s.cgmnumber as sender_num, s.pracoviste as sender_txt," +
                             " r.cgmnumber as receiver_num, r.pracoviste as receiver_txt, a.attachment_name, a.attachment_date, d.sender_icp," +
                             " d.receiver_icp, d.report_type, concat(d.patient_last_name, ' ', d.patient_first_name) as patient, d.patient_ssn, d.patient_date_of_birth," +
                             " d.patient_sex" +
                             " from clickbox.inbox i left join clickbox.attachments a on i.reference = a.reference" +
                             " left join clickbox.dasta d on d.attachment_reference = a.attachment_reference" +
                             " left join clickbox.participants s on i.sender = s.email" +
                             " left join clickbox.participants r on i.receiver = r.email" +
                             " %sorder by i.date desc%s";
        SQLStandaloneOutbox = "select o.sender, o.receiver, o.reference, o.send_date, o.delivery_date, o.dasta, o.metadata, o.metakey, o.status," +
                              " s.cgmnumber as sender_num, s.pracoviste as sender_txt," +
                              " r.cgmnumber as receiver_num, r.pracoviste as receiver_txt, a.attachment_name, a.attachment_date, d.sender_icp," +
                              " d.receiver_icp, d.report_type, concat(d.patient_last_name, ' ', d.patient_first_name) as patient, d.patient_date_of_birth," +
                              " d.patient_sex, d.patient_ssn" +
                              " from clickbox.outbox o left join clickbox.attachments a on o.reference = a.reference" +
                              " left join clickbox.dasta d on d.attachment_reference = a.attachment_reference" +
                              " left join clickbox.participants s on o.sender = s.email" +
                              " left join clickbox.participants r on o.receiver = r.email" +
                              " %sorder by o.send_date desc%s";
        // Error listing reads only outbox columns, newest id first, with the same filter and
        // paging slots.
        SQLStandaloneOutboxError = "select o.reference, o.send_date, o.metadata, o.metakey from clickbox.outbox o %sorder by o.id desc%s";
        // Count queries repeat the listing joins so the total matches the listing's per-attachment
        // row count; they take only the filter slot, with no ordering or paging.
        SQLStandaloneInboxCount = "select count(*) from clickbox.inbox i left join clickbox.attachments a on i.reference = a.reference" +
                                  " left join clickbox.dasta d on d.attachment_reference = a.attachment_reference" +
                                  " left join clickbox.participants s on i.sender = s.email" +
                                  " left join clickbox.participants r on i.receiver = r.email %s";
        SQLStandaloneOutboxCount = "select count(*) from clickbox.outbox o left join clickbox.attachments a on o.reference = a.reference" +
                                   " left join clickbox.dasta d on d.attachment_reference = a.attachment_reference" +
                                   " left join clickbox.participants s on o.sender = s.email" +
                                   " left join clickbox.participants r on o.receiver = r.email %s";
        // The error count has no joins, matching the error listing it totals.
        SQLStandaloneOutboxErrorCount = "select count(*) from clickbox.outbox o %s";
    }

}
