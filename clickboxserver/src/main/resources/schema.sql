CREATE SCHEMA IF NOT EXISTS clickbox;

CREATE TABLE IF NOT EXISTS clickbox.inbox (
    id bigserial PRIMARY KEY,
    reference text,
    transaction text,
    date timestamp,
    read_ais_date timestamp,
    metadata text,
    metakey text,
    sender text,
    sender_cgmnumber text,
    receiver text,
    dasta boolean,
    error boolean
);

CREATE TABLE IF NOT EXISTS clickbox.outbox (
    id bigserial PRIMARY KEY,
    reference text,
    transaction text,
    send_date timestamp,
    delivery_date timestamp,
    metadata text,
    metakey text,
    sender text,
    receiver text,
    receiver_cgmnumber text,
    dasta boolean,
    status text
);

CREATE TABLE IF NOT EXISTS clickbox.outboxinfo (
    id bigserial PRIMARY KEY,
    reference text,
    status text,
    status_date timestamp
);

CREATE TABLE IF NOT EXISTS clickbox.attachments (
    id bigserial PRIMARY KEY,
    reference text,
    attachment_reference text,
    attachment_name text,
    attachment_date timestamp,
    attachment_erepo_file_repo text,
    attachment_erepo_file_id text
);

CREATE TABLE IF NOT EXISTS clickbox.dasta (
    id bigserial PRIMARY KEY,
    attachment_reference text,
    version text,
    sender text,
    sender_icp text,
    receiver text,
    receiver_icp text,
    priority text,
    report_type text,
    report_number text,
    file_name text,
    patient_prefix text,
    patient_last_name text,
    patient_first_name text,
    patient_suffix text,
    patient_sex text,
    patient_ssn text,
    patient_date_of_birth text
);

CREATE TABLE IF NOT EXISTS clickbox.participants (
    id bigserial PRIMARY KEY,
    email text,
    cgmnumber text,
    pracoviste text
);

CREATE TABLE IF NOT EXISTS clickbox.institutions (
    id bigserial PRIMARY KEY,
    email text
);
